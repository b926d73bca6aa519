/*
 * Checks how ApiResult parses a service answer: the JSON is read under the method's name followed
 * by Result, success and message come from the resultSummary array, and resultData becomes the
 * type the Gson TypeToken names. Each case builds the result straight from a body string, with no
 * network.
 */
package com.zalnonor.wasabi.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ApiResultTest {

    /**
     * Anonymous subclasses keep the generic type at run time, which is what Gson reads.
     */
    private static final TypeToken<WasabiInitData> INIT = new TypeToken<WasabiInitData>() { };
    private static final TypeToken<Boolean> BOOLEAN = new TypeToken<Boolean>() { };

    @Test
    public void initializeAnswerBecomesWasabiInitData() throws Exception {
        ApiResult<WasabiInitData> result = new ApiResult<WasabiInitData>("Initialize",
                "{\"InitializeResult\":{\"resultSummary\":[{\"resultCode\":0,\"resultMessage\":\"\"}],"
                        + "\"resultData\":{\"isEnabled\":true,\"popupEnabled\":true,"
                        + "\"userAppRating\":{\"rating\":-1,\"createdDt\":\"/Date(1300000000000+0100)/\"},"
                        + "\"pendingPackageInstalls\":[\"a.b\",\"\",\"c.d\"]}}}", INIT);

        assertTrue(result.isSuccess());
        WasabiInitData data = result.getResult();
        assertTrue(data.getIsEnabled());
        assertTrue(data.getPopupEnabled());
        assertTrue(data.getUserAppRating().isThumbsDown());
        // The milliseconds before the offset are taken as they stand; the +0100 does not shift
        // them.
        assertEquals(1300000000000L, data.getUserAppRating().getCreatedDt().getTime());
        // The empty name is dropped and the order is kept.
        assertEquals(Arrays.asList("a.b", "c.d"), data.getPendingPackageInstalls());
    }

    @Test
    public void booleanAnswerIsReadOnlyForABooleanToken() throws Exception {
        String body = "{\"BeaconResult\":{\"resultSummary\":[{\"resultCode\":0}],\"resultData\":true}}";
        assertEquals(Boolean.TRUE, new ApiResult<Boolean>("Beacon", body, BOOLEAN).getResult());
        // The same true read with an init token gives null, not an error.
        assertNull(new ApiResult<WasabiInitData>("Beacon", body, INIT).getResult());
    }

    @Test
    public void firstSummaryDecidesSuccessAndEveryCodeIsSearched() throws Exception {
        ApiResult<Boolean> okThenAuth = new ApiResult<Boolean>("Beacon", "{\"BeaconResult\":{\"resultSummary\":"
                + "[{\"resultCode\":0,\"resultMessage\":\"a\"},{\"resultCode\":17,\"resultMessage\":\"b\"}]}}", BOOLEAN);
        // Only the first summary's code 0 decides success; the later 17 does not undo it, yet is
        // still found.
        assertTrue(okThenAuth.isSuccess());
        assertTrue(okThenAuth.hasResultCode(ApiResultCode.AuthenticationFailure));
        assertFalse(okThenAuth.hasResultCode(ApiResultCode.ServerError));
        // The messages of all summaries are joined in order, with nothing between them.
        assertEquals("ab", okThenAuth.getMessage());

        // 3 names no code, so the summary has none and does not count as success
        ApiResult<Boolean> unknown = new ApiResult<Boolean>("Beacon",
                "{\"BeaconResult\":{\"resultSummary\":[{\"resultCode\":3}]}}", BOOLEAN);
        assertFalse(unknown.isSuccess());

        // an answer under another method's key holds nothing
        ApiResult<Boolean> otherMethod = new ApiResult<Boolean>("Initialize",
                "{\"BeaconResult\":{\"resultSummary\":[{\"resultCode\":0}]}}", BOOLEAN);
        assertFalse(otherMethod.isSuccess());
        // When no summary is found the message is empty, not null.
        assertEquals("", otherMethod.getMessage());
    }

    @Test(expected = JSONException.class)
    public void bodyThatIsNotJsonThrows() throws Exception {
        // The constructor parses at once, so a body that is not JSON throws before any getter
        // runs.
        new ApiResult<Boolean>("Beacon", "<html>Server Error</html>", BOOLEAN);
    }
}
