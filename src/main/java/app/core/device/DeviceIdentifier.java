package app.core.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Identifier of this device for the app: a random UUID made once and kept in the app's preferences,
 * so it stays the same across runs.
 */
public final class DeviceIdentifier {
    private static final String PREFERENCES = "app.core.device";
    private static final String KEY = "deviceUuid";
    /**
     * Read or made by the first instance; later instances keep it.
     */
    private static UUID uuid;

    /**
     * Prepares the identifier returned by {@link #getUuid()}.
     *
     * @param context Context whose preferences keep the identifier
     */
    public DeviceIdentifier(final Context context) {
        // Same lock as the static synchronized getUuid, so two first instances cannot both make
        // and store a UUID.
        synchronized (DeviceIdentifier.class) {
            if (uuid == null) {
                final SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
                String stored = preferences.getString(KEY, null);
                if (stored == null) {
                    stored = UUID.randomUUID().toString();
                    // commit() writes at once, so the value is in place before any later read of
                    // the preferences.
                    preferences.edit().putString(KEY, stored).commit();
                }
                // A stored value that is not a UUID makes fromString throw
                // IllegalArgumentException out of the constructor.
                uuid = UUID.fromString(stored);
            }
        }
    }

    /**
     * Gets the identifier prepared by the first instance.
     *
     * @return This device's identifier, or null before any instance was made
     */
    public static synchronized UUID getUuid() {
        return uuid;
    }
}
