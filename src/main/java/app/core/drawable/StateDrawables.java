package app.core.drawable;

import app.core.log.Logger;

import android.graphics.drawable.StateListDrawable;

/**
 * Utility class to simplify the loading of {@link StateListDrawable}s
 */
public class StateDrawables {

    /**
     * Creates a {@link StateListDrawable} with a passed image in different states
     *
     * @param pathNormal  Path to the image to use in normal state
     * @param pathPressed Path to the image to use in pressed state
     * @return StateListDrawable to be used in any selector
     */
    public static StateListDrawable createSelector(final String pathNormal, final String pathPressed) {
        android.graphics.drawable.StateListDrawable selector;
        android.graphics.drawable.Drawable textureNormal;
        android.graphics.drawable.Drawable texturePressed;
        android.graphics.drawable.Drawable textureFocused;

        textureNormal = StateDrawables.loadDrawable(pathNormal);
        texturePressed = StateDrawables.loadDrawable(pathPressed);
        // A null path always makes loadDrawable return null, so the focused state is never added.
        textureFocused = StateDrawables.loadDrawable(null);

        selector = new android.graphics.drawable.StateListDrawable();
        final int[] pressed = new int[]{
                android.R.attr.state_pressed
        };

        final int[] focused = new int[]{
                android.R.attr.state_focused
        };

        // States are checked in insertion order, so pressed must come before the wildcard entry,
        // or it would never match.
        if (texturePressed != null) {
            selector.addState(pressed, texturePressed);
        }

        if (textureFocused != null) {
            selector.addState(focused, textureFocused);
        }

        if (textureNormal != null) {
            // The wildcard matches any state, so it has to be added last.
            selector.addState(android.util.StateSet.WILD_CARD, textureNormal);
        }

        return selector;
    }

    private static android.graphics.drawable.Drawable loadDrawable(final java.lang.String path) {
        android.graphics.drawable.Drawable texture;

        // A null or empty path opens no stream and gives null.
        if (com.common.lang.text.StringUtils.isEmpty(path)) {
            texture = null;
        } else {
            java.io.InputStream stream;
            // getResourceAsStream resolves the path on the class path and returns null when
            // nothing is found.
            stream = StateDrawables.class.getResourceAsStream(path);
            texture = android.graphics.drawable.Drawable.createFromStream(stream, path);
            try {
                // The stream is closed after decoding; a close failure is only logged at INFO.
                stream.close();
            } catch (Exception e) {
                Logger.info("Exception closing stream");
            }
        }
        return texture;
    }
}
