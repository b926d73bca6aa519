/*
 * Opens the web dialog through the WasabiApi and WasabiNdkApi handlers against the local service,
 * then drives its WebView: link routing, back navigation and the two JavaScript bridges the page
 * calls. Results are read from Robolectric shadows (latest dialog, last loaded URL, next started
 * activity) and from the requests the service recorded. Bridges are fetched by name from the
 * shadow WebView, and two tests first check that the bridge method carries JavascriptInterface,
 * which a real WebView requires before a page may call it.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class WebDialogJobsTest extends WasabiTesting {

    @Test
    public void handlersGiveNullAndWarnBeforeInitAndWhenNotEnabled() throws Exception {
        // No service and no init yet, so the handler refuses and returns null.
        assertNull(WasabiApi.handleLogoViewClick(activity));
        assertTrue(logged("Unable to perform operation, Wasabi initialization not complete"));

        // The service answers Initialize with isEnabled false for this app.
        startStub(false, false);
        initAndWait();
        assertNull(WasabiApi.handleUpRating(activity));
        // The NDK handler returns nothing, so the log count is the only sign it refused; 2 counts
        // this call and the one above.
        WasabiNdkApi.handleDownRating(activity);
        assertEquals(2, timesLogged("Unable to perform operation, Wasabi has not been enabled for this app"));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void handlersOpenTheWebDialogOnceInitialisedAndEnabled() throws Exception {
        startStub(true, false);
        initAndWait();

        WeakReference<Dialog> logo = WasabiApi.handleLogoViewClick(activity);
        assertTrue(logo.get().isShowing());
        // webViewUrl(source, rating): the logo click loads source 1 with rating 0, and the rating
        // buttons load source 3 with 1 and -1.
        assertEquals(webViewUrl(1, 0), loadedUrl((WebViewDialog) logo.get()));
        assertEquals(webViewUrl(3, 1), loadedUrl((WebViewDialog) WasabiApi.handleUpRating(activity).get()));
        assertEquals(webViewUrl(3, -1), loadedUrl((WebViewDialog) WasabiApi.handleDownRating(activity).get()));

        // The NDK handlers return nothing, so the latest dialog is read instead; each must load
        // the same page as its WasabiApi twin.
        WasabiNdkApi.handleLogoViewClick(activity);
        assertEquals(webViewUrl(1, 0), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
        WasabiNdkApi.handleUpRating(activity);
        assertEquals(webViewUrl(3, 1), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
        WasabiNdkApi.handleDownRating(activity);
        assertEquals(webViewUrl(3, -1), loadedUrl((WebViewDialog) ShadowDialog.getLatestDialog()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backGoesBackInThePageThenClosesTheDialog() throws Exception {
        startStub(true, false);
        initAndWait();
        WebViewDialog dialog = (WebViewDialog) WasabiApi.handleLogoViewClick(activity).get();
        WebView webView = webView(dialog);
        // the page follows a link; Robolectric's WebView keeps a history only as it is told
        String link = "https://www.vendor.example/mobile/wasabi/App.aspx";
        // The first page is entered by hand so that there is something to go back to.
        shadowOf(webView).pushEntryToHistory(loadedUrl(dialog));
        // A page on the same host over https stays in the view.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link);
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        // another site, or the same one over cleartext, opens outside the view and its script bridges
        for (String outside : new String[] { "https://elsewhere.example/", "http://www.vendor.example/mobile/wasabi/App.aspx" }) {
            // True means the client took the URL: it goes out as an activity intent and the
            // WebView keeps its last page.
            assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, outside));
            assertEquals(outside, shadowOf(activity).getNextStartedActivity().getDataString());
            assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        }
        shadowOf(webView).pushEntryToHistory(link);

        // The first press goes back one page and leaves the dialog open.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertTrue(dialog.isShowing());

        // Waits past the repeat interval, or the second press would be ignored as a repeat.
        Thread.sleep(WebViewDialog.KEY_REPEAT_INTERVAL + 50);
        // The second press is expected to dismiss the dialog and mark it invalid rather than go
        // back again.
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(dialog.isShowing());
        assertFalse(dialog.getIsValid());
    }

    @Test
    public void pageOpensTheMarketAfterReportingIt() throws Exception {
        assertTrue(GeneralIntentHandler.class.getMethod("startActivity", String.class).isAnnotationPresent(JavascriptInterface.class));
        startStub(true, false);
        initAndWait();
        WebView webView = webView((WebViewDialog) WasabiApi.handleLogoViewClick(activity).get());
        GeneralIntentHandler page = (GeneralIntentHandler) shadowOf(webView).getJavascriptInterface("generalIntentHandler");

        // A package that is not installed opens its market page.
        page.startActivity("com.example.game");
        assertEquals("market://details?id=com.example.game", shadowOf(activity).getNextStartedActivity().getDataString());
        // The report reaches the service asynchronously, so the looper is pumped until it arrives
        // or ten seconds pass.
        await(() -> requests("TrackSendToMarket").size() == 1);
        assertEquals(activity.getPackageName(), requests("TrackSendToMarket").get(0).get("sourcePackageName"));
        assertEquals("com.example.game", requests("TrackSendToMarket").get(0).get("targetPackageName"));
        assertEquals("1", requests("TrackSendToMarket").get(0).get("relationSrc"));

        // This package also gets a referrer naming this app.
        page.startActivity(WasabiConfig.TORO_PACKAGE);
        assertEquals("market://details?id=gamook.apps.toro&referrer=_pkgref_" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        await(() -> requests("TrackSendToMarket").size() == 2);
    }

    @Test
    public void pageLaunchesAnInstalledAppWithoutReportingIt() throws Exception {
        startStub(true, false);
        initAndWait();
        WebView webView = webView((WebViewDialog) WasabiApi.handleLogoViewClick(activity).get());
        GeneralIntentHandler page = (GeneralIntentHandler) shadowOf(webView).getJavascriptInterface("generalIntentHandler");
        // Registered with a launcher activity, so it counts as installed.
        install(activity, WasabiConfig.TORO_PACKAGE);

        page.startActivity(WasabiConfig.TORO_PACKAGE);
        Intent launch = shadowOf(activity).getNextStartedActivity();
        assertEquals(WasabiConfig.TORO_PACKAGE, launch.getComponent().getPackageName());
        assertTrue(launch.getBooleanExtra("gamook.services.customintents.flags.WASABI_LAUNCH", false));
        // A request that never comes cannot be awaited, so the looper runs about 300 ms before the
        // check that none came.
        settle();
        assertTrue(requests("TrackSendToMarket").isEmpty());
    }

    @Test
    public void pageClosesTheDialog() throws Exception {
        assertTrue(CloseDialogHandler.class.getMethod("close").isAnnotationPresent(JavascriptInterface.class));
        // Popup enabled as well, so the logo click opens the popup variant of the dialog.
        startStub(true, true);
        initAndWait();
        show(new LogoView(activity));
        // The first clickable view under the content root, in layout order.
        clickables(activity.findViewById(android.R.id.content)).get(0).performClick();
        WebViewDialog dialog = (WebViewDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupWebViewDialog);

        ((CloseDialogHandler) shadowOf(webView(dialog)).getJavascriptInterface("closeHandler")).close();
        assertFalse(dialog.isShowing());
        // Closing opens no other dialog: the latest one is still this one.
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }
}
