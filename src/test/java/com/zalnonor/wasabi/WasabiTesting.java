package com.zalnonor.wasabi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.WasabiServiceStub;

/**
 * Base of the tests that run the SDK against stubs.WasabiServiceStub. WasabiApi is one instance per
 * class loader, which Robolectric keeps across tests, so each test starts from a fresh one.
 */
public abstract class WasabiTesting {
    protected WasabiServiceStub stub;
    protected Activity activity;

    @Before
    public void freshSdk() throws Exception {
        // WasabiApi stays one static instance across tests. Its instance fields are overwritten
        // with those of a newly built one. Static fields are not touched, which is why the flags
        // below are reset by hand.
        Constructor<WasabiApi> constructor = WasabiApi.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        WasabiApi fresh = constructor.newInstance();
        for (Field field : WasabiApi.class.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                field.set(api(), field.get(fresh));
            }
        }
        PopupRatingView.LEFTOVER_DIALOG = false;
        PopupRatingViewDialog.LEFTOVER_WEBVIEW = false;
        // A new activity per test, so started intents and dialogs do not carry over.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopStub() {
        // Null when the test never started the service.
        if (stub != null) {
            // Frees the stub's port so the next test can bind it again.
            stub.stop();
        }
    }

    /**
     * Starts the stub with this app's package enabled (or not), and with the popup where asked.
     */
    protected void startStub(boolean enabled, boolean popup) throws Exception {
        String pkg = activity.getPackageName();
        // The stub turns the popup on only for packages that are also enabled.
        stub = WasabiServiceStub.start(enabled ? Arrays.asList(pkg) : Collections.<String>emptyList(),
                popup ? Arrays.asList(pkg) : Collections.<String>emptyList());
    }

    /**
     * WasabiApi.init, and the main looper run until the service has answered.
     */
    protected void initAndWait() {
        WasabiApi.init(activity);
        await(WasabiApi::isInitialized);
    }

    /**
     * Runs the main looper until done holds, for ten seconds at most.
     */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            // fail throws, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs the callbacks that the service's answer posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Gives the background request real time to progress.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last run, so tasks posted with the final change finish before the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper for a while, so that a call or a delayed task that was started ends.
     */
    protected static void settle() throws InterruptedException {
        // Thirty rounds of 10 ms gives about 300 ms of wall time and 300 ms of looper clock. The
        // looper clock is what lets delayed tasks run.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * Adds the view to the activity's window and lays it out.
     */
    protected <V extends View> V show(V view) {
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // 100 ms of looper time to run the layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return view;
    }

    /**
     * The clickable views under root, in layout order.
     */
    protected static List<View> clickables(View root) {
        // Depth first, with a parent before its children.
        List<View> found = new ArrayList<View>();
        if (root.isClickable()) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(clickables(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /**
     * The WebView of a web dialog.
     */
    protected static WebView webView(WebViewDialog dialog) {
        // dialogWebView is a container. The first WebView child is taken.
        for (int i = 0; i < dialog.dialogWebView.getChildCount(); i++) {
            if (dialog.dialogWebView.getChildAt(i) instanceof WebView) {
                return (WebView) dialog.dialogWebView.getChildAt(i);
            }
        }
        throw new AssertionError("no WebView");
    }

    protected static String loadedUrl(WebViewDialog dialog) {
        return shadowOf(webView(dialog)).getLastLoadedUrl();
    }

    /**
     * The full-screen dialog's page for a source and a rating, as this app on this device.
     */
    protected String webViewUrl(int source, int rating) throws Exception {
        // Matches only in this exact parameter order. For example, the logo gives source 1 and
        // rating 0, and the rating handlers give source 3 and rating 1 or -1.
        return "https://www.vendor.example/mobile/wasabi/Default.aspx?pkg=" + activity.getPackageName() + "&deviceId="
                + api().getDeviceId() + "&hookedInstalled=false&source=" + source + "&rating=" + rating + "&version=1.2.0";
    }

    protected static boolean logged(String text) {
        return timesLogged(text) > 0;
    }

    /**
     * How many of the SDK's log lines hold text, in the message or in the error's.
     */
    protected static int timesLogged(String text) {
        int times = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WasabiConfig.TAG)) {
            // String.valueOf gives the error's class name and message.
            if (item.msg.contains(text) || (item.throwable != null && String.valueOf(item.throwable).contains(text))) {
                times++;
            }
        }
        return times;
    }

    protected static WasabiApi api() throws Exception {
        Field instance = WasabiApi.class.getDeclaredField("instance");
        instance.setAccessible(true);
        return (WasabiApi) instance.get(null);
    }

    /**
     * The requests the stub got for one method, each as its parameters.
     */
    protected List<Map<String, String>> requests(String method) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        for (String request : stub.requests()) {
            int query = request.indexOf('?');
            // The query is stripped and the path's last segment is matched. The leading slash
            // stops a longer name that merely ends in method from matching.
            if ((query < 0 ? request : request.substring(0, query)).endsWith("/" + method)) {
                // A request with no query gives an empty map.
                found.add(WasabiServiceStub.parse(query < 0 ? null : request.substring(query + 1)));
            }
        }
        return found;
    }

    /**
     * Installs a package with a launcher activity, so IntentLauncher finds it installed.
     */
    protected static void install(Context context, String pkg) throws PackageManager.NameNotFoundException {
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        packageManager.installPackage(info);
        // A launcher activity, MAIN with LAUNCHER, so a launch intent for the package resolves.
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }
}
