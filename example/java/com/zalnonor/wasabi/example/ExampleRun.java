/*
 * Starts WasabiServiceStub for the app's package and builds ExampleActivity. It then runs the main
 * looper until the SDK reports itself initialised or ten seconds pass. Finally it prints the SDK's
 * state, each view's visibility, the requests the stub saw and the dialogs still showing. The stub
 * is stopped in the finally block whatever happens.
 */
package com.zalnonor.wasabi.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zalnonor.wasabi.WasabiApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import stubs.WasabiServiceStub;

/**
 * Runs ExampleActivity under Robolectric against the stand-in service and prints what came back.
 * Started by the README's example command (Maven profile "example"), not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        String pkg = org.robolectric.RuntimeEnvironment.getApplication().getPackageName();
        // The app's own package is the only entry in the first list; the second list is empty.
        WasabiServiceStub stub = WasabiServiceStub.start(Collections.singletonList(pkg), Collections.<String>emptyList());
        try {
            ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            // The wait is bounded: if Initialize never succeeds, the loop ends after 10000 ms and
            // the printout shows initialised false.
            long end = System.currentTimeMillis() + 10000;
            while (!WasabiApi.isInitialized() && System.currentTimeMillis() < end) {
                loop();
            }
            // Fifty more rounds, at least 500 ms, give the work that follows the answer time to
            // reach the main thread.
            for (int i = 0; i < 50; i++) {
                loop();
            }

            System.out.println("==== Wasabi example, package " + pkg + ", " + WasabiApi.getBuildInfo());
            System.out.println("initialised: " + WasabiApi.isInitialized());
            System.out.println("enabled:     " + WasabiApi.isEnabled());
            // The content frame's first child is the LinearLayout that ExampleActivity passed to
            // setContentView.
            ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            for (int i = 0; i < root.getChildCount(); i++) {
                View view = root.getChildAt(i);
                System.out.println(view.getClass().getSimpleName() + ": "
                        + (view.getVisibility() == View.VISIBLE ? "visible" : "invisible"));
            }
            System.out.println("requests the stub got:");
            for (String request : stub.requests()) {
                System.out.println("  " + request);
            }
            System.out.println("dialogs showing:");
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // ShadowDialog keeps every dialog ever shown, so ones already dismissed are
                // filtered out.
                if (dialog.isShowing()) {
                    System.out.println("  " + dialog.getClass().getSimpleName());
                }
            }
        } finally {
            stub.stop();
        }
    }

    /**
     * Runs the tasks queued on the main looper, then sleeps 10 ms so pool threads can post their
     * results.
     */
    private static void loop() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }
}
