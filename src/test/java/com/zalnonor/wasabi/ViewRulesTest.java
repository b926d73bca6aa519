/*
 * Checks when the rating popup may show, which back-key presses the web dialog acts on, and how
 * the thumbs-up selector picks its image. WasabiTesting's freshSdk rebuilds WasabiApi's instance
 * fields and clears both leftover flags before each test, so the flag set here does not leak into
 * the next test.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import app.core.drawable.StateDrawables;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest extends WasabiTesting {

    @Test
    public void popupShowRules() throws Exception {
        startStub(true, false);
        PopupRatingView hidden = new PopupRatingView(activity);
        hidden.setVisibility(View.GONE);
        initAndWait();
        // Runs about 300 ms of looper time, so a delayed auto-show would already have run and the
        // null below is not just an early check.
        settle();
        assertNull("an invisible view does not show it by itself", ShadowDialog.getLatestDialog());

        assertTrue("by hand", hidden.show());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Hidden again so that the latest dialog is not showing; only then can the check below
        // tell whether a new view auto-showed.
        hidden.hide();

        // Records a rating of -1 on the device, which the next checks expect to make both show
        // paths refuse.
        WasabiApi.trackRatingLocally((short) -1);
        assertFalse("already rated", hidden.show());
        new PopupRatingView(activity);
        settle();
        assertFalse("already rated, auto-show", ShadowDialog.getLatestDialog().isShowing());

        PopupRatingView.LEFTOVER_DIALOG = true;
        assertTrue("a leftover dialog comes back though rated", hidden.show());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backKeyHeldDownOrRepeatedAtOnceIsIgnored() throws Exception {
        startStub(true, false);
        initAndWait();
        WebViewDialog dialog = (WebViewDialog) WasabiApi.handleLogoViewClick(activity).get();
        WebView webView = webView(dialog);
        // Three history entries let the WebView go back; without them a goBack count of zero would
        // prove nothing.
        shadowOf(webView).pushEntryToHistory("http://www.vendor.example/a");
        shadowOf(webView).pushEntryToHistory("http://www.vendor.example/b");
        shadowOf(webView).pushEntryToHistory("http://www.vendor.example/c");
        long now = SystemClock.uptimeMillis();

        // A repeat count of 1 marks an auto-repeated press, which must be ignored.
        assertFalse(dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1)));
        // Cleared before each event so that only the event itself decides whether it is ignored,
        // not the time of the one before.
        dialog.lastKeyPressDate = null;
        assertFalse(dialog.onKey(dialog, KeyEvent.KEYCODE_BACK,
                new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0, 0, 0, 0, KeyEvent.FLAG_LONG_PRESS)));
        dialog.lastKeyPressDate = null;
        assertFalse(dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertEquals(0, shadowOf(webView).getGoBackInvocations());

        dialog.lastKeyPressDate = null;
        // A fresh single press goes back once and is reported handled; the immediate second one
        // falls inside KEY_REPEAT_INTERVAL.
        assertTrue(dialog.onKey(dialog, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse("a second press within the repeat interval", dialog.onKey(dialog, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(dialog.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectorShowsThePressedImageWhenPressedAndTheNormalOneOtherwise() {
        StateListDrawable selector = StateDrawables.createSelector(WasabiResources.THUMBS_UP_RED, WasabiResources.THUMBS_UP_RED_PRESSED);
        assertEquals(2, selector.getStateCount());
        // The pressed state set has to come first, because a StateListDrawable draws the first set
        // that matches the current state.
        assertArrayEquals(new int[] { android.R.attr.state_pressed }, selector.getStateSet(0));

        selector.setState(new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled });
        int pressed = corner(selector.getCurrent());
        // Without state_pressed the first set no longer matches, so the other image is drawn.
        selector.setState(new int[] { android.R.attr.state_enabled });
        int normal = corner(selector.getCurrent());
        // The pressed image is the darker red in the corner, which tells the two bitmaps apart.
        assertTrue(Color.red(pressed) < Color.red(normal));

        assertEquals(1, StateDrawables.createSelector(WasabiResources.THUMBS_UP_RED, null).getStateCount());
    }

    /**
     * A pixel near the corner, clear of the word; Robolectric decodes pixels in its native graphics mode.
     */
    private static int corner(Drawable drawable) {
        return ((BitmapDrawable) drawable).getBitmap().getPixel(3, 3);
    }
}
