/*
 * Checks rules the SDK keeps whatever the service answers: how rating dates are read, that no
 * request leaves without a network, and that a request goes out with the HTTP method it was built
 * with.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zalnonor.wasabi.api.ApiResponseHandler;
import com.zalnonor.wasabi.api.RequestContext;
import com.zalnonor.wasabi.entities.AppRating;

import app.core.request.HttpMethod;
import app.core.request.Request;
import app.core.service.BaseCallback;
import app.core.service.RequestData;
import app.core.service.RequestRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest extends WasabiTesting {

    @Test
    public void ratingDatesReadBothFormatsAndFallBackToTheEpoch() throws Exception {
        // The /Date(ms-offset)/ form yields exactly the millisecond count; the offset does not
        // shift it.
        AppRating rating = new AppRating(new JSONObject()
                .put("rating", 1)
                .put("createdDt", "/Date(1300000000000-0500)/")
                .put("updatedDt", "Mar 13, 2011 07:06:40 PM"));
        Calendar updated = Calendar.getInstance();
        // clear zeroes every field, milliseconds included, so the expected Date can equal the
        // parsed one; the text form is read in the default time zone.
        updated.clear();
        updated.set(2011, Calendar.MARCH, 13, 19, 6, 40);
        // A rating of 1 reads as thumbs up.
        assertTrue(rating.isThumbsUp());
        assertEquals(1300000000000L, rating.getCreatedDt().getTime());
        assertEquals(updated.getTime(), rating.getUpdatedDt());

        // An unreadable date and a missing one both fall back to the epoch, and with no rating the
        // entry is neither thumbs up nor thumbs down.
        AppRating unreadable = new AppRating(new JSONObject().put("updatedDt", "yesterday"));
        assertEquals(0L, unreadable.getCreatedDt().getTime());
        assertEquals(0L, unreadable.getUpdatedDt().getTime());
        assertFalse(unreadable.isThumbsUp() || unreadable.isThumbsDown());
    }

    @Test
    public void withoutConnectivityNoRequestIsSentAndTheCallerIsTold() throws Exception {
        startStub(true, false);
        // The app is made to request ACCESS_NETWORK_STATE while the connectivity service reports
        // no active network.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = new String[] { Manifest.permission.ACCESS_NETWORK_STATE };
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        WasabiApi.init(activity);

        await(() -> logged("Unable to initialize Wasabi"));
        assertTrue(logged("Error at Initialize: java.lang.Exception: Network request cannot be made."));
        assertFalse(WasabiApi.isInitialized());
        // The refusal happens before sending, so the stub saw nothing.
        assertTrue(stub.requests().isEmpty());
    }

    @Test
    public void aRequestGoesWithTheMethodItWasGiven() throws Exception {
        startStub(true, false);
        RequestContext context = new RequestContext();
        context.setContext(activity);
        Request request = Request.create(WasabiConfig.URL_CONFLUENCE + "/Mobile/Android/WasabiService.svc/json/v1.0/");
        request.setPath("Beacon");
        request.setMethod(HttpMethod.POST);

        // The handler has no result type and the callback ignores everything; only the request
        // line the stub saw is checked.
        new RequestRunner(context).execute(new RequestData(request, null), new ApiResponseHandler<Boolean>(request, null),
                new BaseCallback<Boolean>());

        await(() -> !stub.requests().isEmpty());
        assertTrue(stub.requests().get(0), stub.requests().get(0).startsWith("POST /Mobile/Android/WasabiService.svc/json/v1.0/Beacon"));
    }
}
