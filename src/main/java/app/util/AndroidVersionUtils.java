/*
 * Reports platform facts and wraps platform calls so that failures turn into defaults. getSdkInt
 * reads the API level once under a shared lock and caches it for all later calls. It tries the
 * integer SDK_INT field by reflection, then parses the SDK string, then settles on 4.
 * getSystemServiceSafe returns null instead of throwing, and isAppInBackground judges a package
 * from a process list the caller supplies.
 */
package app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.List;

import app.core.log.Logger;
import com.common.lang.text.StringUtils;

public final class AndroidVersionUtils {
    /**
     * Guards the one-time fill of cachedSdkInt; once it is set, the value never changes.
     */
    private static final Object lock = new Object();
    private static String cachedSdkString = null;
    private static String cachedVersionString = null;
    private static Integer cachedSdkInt = null;

    public static int getSdkInt() {
        synchronized (lock) {
            if (cachedSdkInt == null) {
                try {
                    // try to get int value
                    Field intField = Build.VERSION.class.getDeclaredField("SDK_INT");
                    if (intField != null) {
                        cachedSdkInt = intField.getInt(null);
                    }
                } catch (NoSuchFieldException e) {
                    // swallow
                } catch (Exception e) {
                    Log.v(Logger.tag, "Exception retrieving sdk int field.", e);
                }
                // Runs when reflection found no field or reading it threw, so the older string
                // field is parsed instead.
                if (cachedSdkInt == null) {
                    try {
                        cachedSdkInt = Integer.parseInt(Build.VERSION.SDK);
                    } catch (Exception e) {
                        Log.e(Logger.tag, String.format("Failed parsing android sdk version %s", Build.VERSION.SDK));
                    } finally {
                        // Runs whether or not parsing threw, so the cache is always filled and the
                        // unboxing on return cannot meet null.
                        if (cachedSdkInt == null) {
                            // fall back to API level 4
                            cachedSdkInt = 4;
                        }
                    }
                }
            }
        }

        return cachedSdkInt;
    }

    /**
     * The cast is unchecked: if the service is not a T, the ClassCastException surfaces where the
     * caller assigns the result, not here. A null context, a null or empty id, or any Throwable
     * from the lookup gives null.
     */
    public static <T> T getSystemServiceSafe(Context context, String serviceId) {
        T service = null;
        if (context != null && !StringUtils.isEmpty(serviceId)) {
            try {
                service = (T) context.getSystemService(serviceId);
            } catch (Throwable error) {
                Logger.warn(error, "Failed to get system service %s.", serviceId);
            }
        }

        return service;
    }

    public static boolean isAppInBackground(List<ActivityManager.RunningAppProcessInfo> processes, String packageName) {
        if (processes == null || StringUtils.isEmpty(packageName)) {
            return false;
        }

        // iterate the processes
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the first entry whose process name equals the package decides the answer; later
            // entries are not looked at.
            if (process != null && packageName.equals(process.processName)) {
                // set background if importance is not foreground related
                boolean isBackground = true;
                // IMPORTANCE_FOREGROUND and IMPORTANCE_VISIBLE count as foreground; every other
                // importance, such as service or background, yields true.
                switch (process.importance) {
                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
                    case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
                        isBackground = false;
                        break;
                }

                return isBackground;
            }
        }

        // A null list, an empty package name or no matching process is reported as not in
        // background.
        return false;
    }
}
