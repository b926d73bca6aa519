/*
 * Runs the SDK's calls to the service against the stub and checks both the query each call sends
 * and what the SDK does with the answer. Answers arrive on other threads, so each test waits on a
 * condition with await instead of sleeping a fixed time.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import app.core.service.BaseCallback;

import com.zalnonor.wasabi.api.BeaconTask;
import com.zalnonor.wasabi.entities.WasabiInitData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends WasabiTesting {

    @Test
    public void initSendsInitializeAndFollowsTheAnswer() throws Exception {
        startStub(true, true);
        // Made before init, the view starts invisible and is shown only once the answer says the
        // package is enabled.
        LogoView view = new LogoView(activity);
        assertEquals(View.INVISIBLE, view.getVisibility());

        initAndWait();

        assertTrue(WasabiApi.isEnabled());
        assertTrue(WasabiApi.getPopupEnabled());
        assertFalse(WasabiApi.hasRated());
        assertEquals(View.VISIBLE, view.getVisibility());
        Map<String, String> init = requests("Initialize").get(0);
        assertEquals(activity.getPackageName(), init.get("packageName"));
        assertEquals(api().getDeviceId(), init.get("deviceId"));
        // deviceId and _deviceId carry the same value, the one the SDK reports as its device id.
        assertEquals(init.get("deviceId"), init.get("_deviceId"));
        assertEquals("false", init.get("isHookedAppInstalled"));
        assertEquals("1.2.0", init.get("version"));
        assertEquals("1", init.get("marketId"));
        assertEquals("8", init.get("_currentproductid"));
        assertEquals("1.2.0", init.get("_versionName"));
    }

    @Test
    public void eachPendingInstallThatIsNowInstalledIsReported() throws Exception {
        startStub(true, false);
        initAndWait();
        // A one-element array is used because the anonymous callback can only capture effectively
        // final locals.
        final int[] sent = new int[1];
        for (String pkg : Arrays.asList("com.example.game", "com.example.puzzle")) {
            // The count before this call lets the wait below end only on this call's own answer.
            final int before = sent[0];
            WasabiApi.getAppService().trackSendToMarket(activity.getPackageName(), pkg, new BaseCallback<Boolean>() {
                @Override
                public void onResponse(Boolean result) {
                    sent[0]++;
                }
            });
            // The package is installed only after the service has answered the tracking call.
            await(() -> sent[0] > before);
            install(activity, pkg);
        }

        // A new SDK instance whose Initialize finds both packages installed sends one
        // TrackReferredInstall for each.
        freshSdk();
        initAndWait();
        // both reports go out, though the second call on the runner cancels the first one's delivery
        await(() -> requests("TrackReferredInstall").size() == 2);

        Set<String> targets = new HashSet<>();
        for (Map<String, String> referred : requests("TrackReferredInstall")) {
            assertEquals(activity.getPackageName(), referred.get("sourcePackageName"));
            targets.add(referred.get("targetPackageName"));
        }
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.puzzle")), targets);
        // the service has cleared them: the next Initialize has no pending package to report
        freshSdk();
        initAndWait();
        assertEquals(2, requests("TrackReferredInstall").size());
    }

    @Test
    public void packageTheServiceHasNotEnabledLeavesViewsInvisible() throws Exception {
        // With the stub's first flag false, both isEnabled and the popup flag come back false and
        // the view is never shown.
        startStub(false, true);
        LogoThumbsView view = new LogoThumbsView(activity);

        initAndWait();

        assertFalse(WasabiApi.isEnabled());
        assertFalse(WasabiApi.getPopupEnabled());
        assertEquals(View.INVISIBLE, view.getVisibility());
    }

    @Test
    public void withoutServerTheSdkStaysUninitialisedAndLogsWhy() {
        // No stub is started, so the connection is refused; init fails, logs the ConnectException,
        // and leaves the SDK uninitialised and disabled.
        WasabiApi.init(activity);

        await(() -> logged("Unable to initialize Wasabi"));
        assertTrue(logged("java.net.ConnectException"));
        assertFalse(WasabiApi.isInitialized());
        assertFalse(WasabiApi.isEnabled());
    }

    @Test
    public void errorAnswerReachesTheCallerWithItsMessage() throws Exception {
        startStub(true, false);
        initAndWait();
        final Throwable[] error = new Throwable[1];
        // An empty package name and device id make the stub send an error answer, whose text ends
        // the exception message.
        api().wasabiService.initialize("", "", false, "1.2.0", new BaseCallback<WasabiInitData>() {
            @Override
            public void onFailure(Throwable cause) {
                error[0] = cause;
            }
        });
        await(() -> error[0] != null);
        assertTrue(error[0].getMessage(), error[0].getMessage().endsWith("response: packageName and deviceId are required"));
    }

    @Test
    public void ndkInitRunsOnTheUiThreadAndStateIsTheSameOnBothApis() throws Exception {
        startStub(true, false);
        assertEquals("Live - 1.2.0", WasabiNdkApi.getBuildInfo());
        assertEquals(WasabiApi.getBuildInfo(), WasabiNdkApi.getBuildInfo());

        // Called off the UI thread, init returns at once; right after join the SDK is not yet
        // initialised, and it only becomes so once the main looper runs.
        Thread nativeThread = new Thread(() -> WasabiNdkApi.init(activity));
        nativeThread.start();
        nativeThread.join();
        assertFalse(WasabiNdkApi.isInitialized());
        await(WasabiNdkApi::isInitialized);

        assertTrue(WasabiNdkApi.isEnabled());
        assertFalse(WasabiNdkApi.hasRated());
        // A rating stored through WasabiApi is seen by WasabiNdkApi, so both read one shared
        // state.
        WasabiApi.trackRatingLocally((short) 1);
        assertTrue(WasabiNdkApi.hasRated());
        assertTrue(WasabiApi.hasRated());
    }

    @Test
    public void beaconStopsForGoodOnAFalseAnswerOrAFailure() throws Exception {
        startStub(true, false);
        initAndWait();
        String pkg = activity.getPackageName();
        String device = api().getDeviceId();

        BeaconTask enabled = new BeaconTask(WasabiConfig.BUILD_VERSION, activity);
        enabled.start(pkg, device, api().wasabiService);
        // Each run of a started task with an enabled package sends one Beacon.
        enabled.run();
        await(() -> requests("Beacon").size() == 1);
        enabled.run();
        await(() -> requests("Beacon").size() == 2);
        assertEquals(Arrays.asList(pkg, device, "1.2.0"), Arrays.asList(requests("Beacon").get(0).get("packageName"),
                requests("Beacon").get(0).get("deviceId"), requests("Beacon").get(0).get("version")));
        enabled.stop();

        BeaconTask refused = new BeaconTask(WasabiConfig.BUILD_VERSION, activity);
        refused.start("com.example.disabled", device, api().wasabiService);
        // The Beacon for a package the stub has not enabled is still sent, making three; after
        // that, the next run sends nothing.
        refused.run();
        // Counting the timing log lines waits until the third call has finished, not just been
        // received.
        await(() -> timesLogged("Elapsed time for method: Beacon") == 3);
        refused.run();
        settle();
        assertEquals(3, requests("Beacon").size());
        refused.stop();

        BeaconTask failing = new BeaconTask(WasabiConfig.BUILD_VERSION, activity);
        failing.start(pkg, device, api().wasabiService);
        // The stub is stopped before the first run, so that run fails; the restarted stub then
        // gets no request at all.
        stub.stop();
        failing.run();
        await(() -> logged("Exception while calling beacon"));
        startStub(true, false);
        failing.run();
        settle();
        assertTrue(stub.requests().isEmpty());
    }
}
