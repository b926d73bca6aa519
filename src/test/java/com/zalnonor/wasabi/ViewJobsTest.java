/*
 * Drives each SDK view and dialog under Robolectric against the stub. Views stay invisible until
 * init, and clicks open a WebViewDialog whose loaded URL is compared with webViewUrl. Ratings are
 * recorded, and a dialog left behind when its view leaves the window comes back in the next view
 * of its kind.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ViewJobsTest extends WasabiTesting {

    @Test
    public void logoViewOpensTheFullScreenDialogAndReopensItInTheNextLogoView() throws Exception {
        startStub(true, false);
        LogoView logo = show(new LogoView(activity));
        assertEquals(View.INVISIBLE, logo.getVisibility());
        initAndWait();
        assertEquals(View.VISIBLE, logo.getVisibility());

        // Without the popup flag, the logo opens the full-screen dialog.
        clickables(logo).get(0).performClick();
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FullScreenWebViewDialog);
        assertTrue(dialog.isShowing());
        assertEquals(webViewUrl(1, 0), loadedUrl(dialog));

        ((ViewGroup) logo.getParent()).removeView(logo);
        // Removing the view from its window dismisses its dialog.
        assertFalse(dialog.isShowing());
        // A new LogoView, even one not attached anywhere, reopens a new dialog with the same URL.
        new LogoView(activity);
        await(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(webViewUrl(1, 0), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void logoViewOpensThePopupWebDialogWhenThePopupIsEnabled() throws Exception {
        startStub(true, true);
        LogoView logo = show(new LogoView(activity));
        initAndWait();

        clickables(logo).get(0).performClick();
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        // With the popup flag set, the popup dialog is used instead, with the package, device id
        // and version in its query.
        assertTrue(dialog instanceof PopupWebViewDialog);
        assertTrue(dialog.isShowing());
        assertEquals("https://www.vendor.example/mobile/wasabi/Popup.aspx?pkg=" + activity.getPackageName() + "&deviceId="
                + api().getDeviceId() + "&hookedInstalled=false&source=1&version=1.2.0", loadedUrl(dialog));
    }

    @Test
    public void thumbsViewThumbsOpenTheDialogWithTheirRatingAndRecordIt() throws Exception {
        startStub(true, false);
        ThumbsView thumbs = show(new ThumbsView(activity));
        initAndWait();
        assertEquals(View.VISIBLE, thumbs.getVisibility());
        assertFalse(WasabiApi.hasRated());

        // The first thumb opens the dialog with rating 1 and marks the app as rated; the second
        // opens it with -1.
        clickables(thumbs).get(0).performClick();
        assertEquals(webViewUrl(2, 1), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
        assertTrue(WasabiApi.hasRated());
        clickables(thumbs).get(1).performClick();
        assertEquals(webViewUrl(2, -1), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void tearRatingViewThumbsOpenTheDialogWithTheirRatingAndRecordIt() throws Exception {
        startStub(true, false);
        TearRatingView tear = show(new TearRatingView(activity));
        initAndWait();
        assertEquals(View.VISIBLE, tear.getVisibility());

        // Clicked in the opposite order, the tear view's second button still gives -1 and its
        // first gives 1.
        clickables(tear).get(1).performClick();
        assertEquals(webViewUrl(2, -1), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
        assertTrue(WasabiApi.hasRated());
        clickables(tear).get(0).performClick();
        assertEquals(webViewUrl(2, 1), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
    }

    @Test
    public void logoThumbsViewIsShownOnceEnabled() throws Exception {
        startStub(true, false);
        LogoThumbsView view = show(new LogoThumbsView(activity));
        assertEquals(View.INVISIBLE, view.getVisibility());
        initAndWait();
        assertEquals(View.VISIBLE, view.getVisibility());
        // Both children are shown along with the view.
        assertEquals(View.VISIBLE, view.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, view.getChildAt(1).getVisibility());
    }

    @Test
    public void ratingPopupShowsAfterInitAndItsThumbOpensTheDialog() throws Exception {
        startStub(true, false);
        show(new PopupRatingView(activity));
        initAndWait();
        // The popup appears by itself once init is done; no click is needed.
        await(() -> ShadowDialog.getLatestDialog() instanceof PopupRatingViewDialog);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        // Its first button dismisses the popup, opens the dialog with rating 1 and records the
        // rating.
        clickables(popup.getWindow().getDecorView()).get(0).performClick();
        assertFalse(popup.isShowing());
        assertEquals(webViewUrl(3, 1), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
        assertTrue(WasabiApi.hasRated());
    }

    @Test
    public void ratingPopupCloseButtonClosesItForGood() throws Exception {
        startStub(true, false);
        PopupRatingView view = show(new PopupRatingView(activity));
        initAndWait();
        await(() -> ShadowDialog.getLatestDialog() instanceof PopupRatingViewDialog);
        PopupRatingViewDialog popup = (PopupRatingViewDialog) ShadowDialog.getLatestDialog();

        List<View> buttons = clickables(popup.getWindow().getDecorView());
        // The third button closes the popup and marks it as dismissed by the user.
        buttons.get(2).performClick();
        assertFalse(popup.isShowing());
        assertTrue(popup.getDismissedByUser());
        ((ViewGroup) view.getParent()).removeView(view);
        // A popup the user closed is not kept as a leftover when its view leaves the window.
        assertFalse(PopupRatingView.LEFTOVER_DIALOG);
    }

    @Test
    public void ndkShowPopupRatingViewShowsOneOnceInitialisedAndEnabled() throws Exception {
        // Before init, no dialog appears and the call logs that initialization is not complete.
        WasabiNdkApi.showPopupRatingView(activity);
        settle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(logged("Wasabi initialization not complete"));

        startStub(true, false);
        initAndWait();
        // After init, the same call shows a popup on its own.
        WasabiNdkApi.showPopupRatingView(activity);
        await(() -> ShadowDialog.getLatestDialog() instanceof PopupRatingViewDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPopupLeftWhenItsViewLeftTheWindowComesBackInTheNextView() throws Exception {
        startStub(true, false);
        PopupRatingView view = show(new PopupRatingView(activity));
        initAndWait();
        await(() -> ShadowDialog.getLatestDialog() instanceof PopupRatingViewDialog);
        Dialog first = ShadowDialog.getLatestDialog();

        ((ViewGroup) view.getParent()).removeView(view);
        // Removing the view dismisses its popup, which is kept for the next PopupRatingView.
        assertFalse(first.isShowing());
        // Even with a rating recorded meanwhile, the new view shows a different dialog.
        WasabiApi.trackRatingLocally((short) 1);
        show(new PopupRatingView(activity));
        await(() -> ShadowDialog.getLatestDialog() != first && ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(first, ShadowDialog.getLatestDialog());
    }
}
