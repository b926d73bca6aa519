/*
 * Checks how Request.buildUrl joins a base address, a path and query parameters.
 */
package app.core.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.WasabiServiceStub;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {

    @Test
    public void buildUrlJoinsBasePathAndParameters() {
        // A slash at the end of the base and one at the start of the path collapse into one.
        Request slashes = Request.create("http://api.vendor.example/json/");
        slashes.setPath("/Beacon");
        assertEquals("http://api.vendor.example/json/Beacon", slashes.buildUrl());

        Request none = Request.create("api.vendor.example/json");
        none.setPath("Beacon");
        none.addParam("deviceId", null);
        assertEquals("http://api.vendor.example/json/Beacon?deviceId=", none.buildUrl());

        Request params = Request.create("http://api.vendor.example");
        params.setPath("Initialize");
        params.addParam("packageName", "a.b");
        // A second value under the same name replaces the first, so three pairs remain: false is
        // written as text and a flag as 1.
        params.addParam("packageName", "c.d");
        params.addBooleanParam("isHookedAppInstalled", false);
        params.addFlag("marketId");
        String url = params.buildUrl();
        assertTrue(url, url.startsWith("http://api.vendor.example/Initialize?"));
        String query = url.substring(url.indexOf('?') + 1);
        // Parameter order is not fixed, so each pair is looked for with & padded on both sides.
        assertEquals(3, query.split("&").length);
        assertTrue(url, ("&" + query + "&").contains("&packageName=c.d&"));
        assertTrue(url, ("&" + query + "&").contains("&isHookedAppInstalled=false&"));
        assertTrue(url, ("&" + query + "&").contains("&marketId=1&"));

        Request encoded = Request.create("http://api.vendor.example");
        // The space and the & in the value are encoded, so parsing the query gives back one pair
        // with the value unchanged.
        encoded.addParam("_versionName", "1.0 beta&x=y");
        String encodedUrl = encoded.buildUrl();
        assertEquals(Collections.singletonMap("_versionName", "1.0 beta&x=y"),
                WasabiServiceStub.parse(encodedUrl.substring(encodedUrl.indexOf('?') + 1)));
    }
}
