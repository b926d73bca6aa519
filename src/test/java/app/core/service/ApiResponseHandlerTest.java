/*
 * Checks how ApiResponseHandler turns a JSON body into the typed result or the error its callback
 * gets. Each case builds a new chain through answer and passes the body in through the adapter's
 * onSuccess. It then runs the main looper's queued tasks, so the Outcome holds whatever was
 * delivered.
 */
package app.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.core.request.Request;

import com.google.gson.reflect.TypeToken;
import com.zalnonor.wasabi.api.ApiResponseHandler;
import com.zalnonor.wasabi.entities.WasabiInitData;

import org.apache.http.auth.AuthenticationException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Joins ApiResponseHandler to its callback as RequestRunner.execute does (hence this package), then
 * hands it a body as the HTTP client would.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseHandlerTest {

    /**
     * Keeps what was delivered; the field for the path not taken stays null, which the tests
     * check.
     */
    static final class Outcome<T> extends BaseCallback<T> {
        T result;
        Throwable error;

        @Override
        public void onResponse(T result) {
            this.result = result;
        }

        @Override
        public void onFailure(Throwable error) {
            this.error = error;
        }
    }

    /**
     * Wires request, handler, adapter and a RequestTask whose ResponseBridge leads to a new
     * Outcome, in the order onAttach, attachCall, onStart, then the body.
     */
    private static <T> Outcome<T> answer(String method, TypeToken<T> type, String body) {
        Request request = Request.create("http://api.vendor.example/");
        request.setPath(method);
        ApiResponseHandler<T> handler = new ApiResponseHandler<T>(request, type);
        Outcome<T> outcome = new Outcome<T>();
        ResultCallback<T> adapter = new ResultCallback<T>(handler, null);
        handler.onAttach(adapter);
        adapter.attachCall(new RequestTask(null, request, null, adapter, new ResponseBridge(null, outcome, method)));
        handler.onStart();
        adapter.onSuccess(body);
        // Runs whatever the chain posted to the main looper, so the Outcome is filled before it is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return outcome;
    }

    @Test
    public void successReachesTheCallbackAsItsType() {
        // The answer sits under the method name plus Result, here InitializeResult, and its
        // resultData becomes a WasabiInitData.
        Outcome<WasabiInitData> init = answer("Initialize", new TypeToken<WasabiInitData>() { },
                "{\"InitializeResult\":{\"resultSummary\":[{\"resultCode\":0}],\"resultData\":{\"isEnabled\":true}}}");
        assertNull(init.error);
        assertTrue(init.result.getIsEnabled());

        // A bare false as resultData counts as a result, not a failure.
        Outcome<Boolean> beacon = answer("Beacon", new TypeToken<Boolean>() { },
                "{\"BeaconResult\":{\"resultSummary\":[{\"resultCode\":0}],\"resultData\":false}}");
        assertNull(beacon.error);
        assertEquals(Boolean.FALSE, beacon.result);
    }

    @Test
    public void authenticationFailureAnywhereGivesAnAuthenticationException() {
        // Both summary entries' messages are joined in order: "Denied " and "here" give "Denied
        // here".
        Outcome<Boolean> outcome = answer("Beacon", new TypeToken<Boolean>() { }, "{\"BeaconResult\":{\"resultSummary\":"
                + "[{\"resultCode\":2,\"resultMessage\":\"Denied \"},{\"resultCode\":17,\"resultMessage\":\"here\"}]}}");
        assertTrue(outcome.error instanceof AuthenticationException);
        assertEquals("Denied here", outcome.error.getMessage());
        assertNull(outcome.result);
    }

    @Test
    public void errorCarriesTheMessageOrElseTheBody() {
        Outcome<Boolean> withMessage = answer("Beacon", new TypeToken<Boolean>() { },
                "{\"BeaconResult\":{\"resultSummary\":[{\"resultCode\":1,\"resultMessage\":\"Missing deviceId\"}]}}");
        // The message names the called method, then carries the summary's resultMessage.
        assertEquals("Received error response, or parsing failure occurred, calling method: Beacon, response: Missing deviceId",
                withMessage.error.getMessage());

        // Without a resultMessage, the whole body is appended instead.
        String noMessage = "{\"BeaconResult\":{\"resultSummary\":[{\"resultCode\":2}]}}";
        assertTrue(answer("Beacon", new TypeToken<Boolean>() { }, noMessage).error.getMessage().endsWith(noMessage));

        // A body that is not JSON fails the same way, with the raw text appended and no result.
        Outcome<Boolean> notJson = answer("Beacon", new TypeToken<Boolean>() { }, "<html>Bad Gateway</html>");
        assertTrue(notJson.error.getMessage().endsWith("response: <html>Bad Gateway</html>"));
        assertNull(notJson.result);

        Outcome<Boolean> empty = answer("Beacon", new TypeToken<Boolean>() { }, "");
        // An empty body leaves nothing after "response: ".
        assertTrue(empty.error.getMessage().endsWith("calling method: Beacon, response: "));
    }
}
