/*
 * Checks the test server directly over HTTP, without driving any screen: session token checks,
 * one-time sign-in codes, refusal of self-addressed requests and single PI decisions. Each test
 * relies on the seeded users and request 1 that AppTestBase's setUp provides, so the order the
 * tests run in does not matter. The post helper reduces every exchange to its status code, which
 * each assertion compares.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.IOException;

/** The stand-in server's own rules that the jobs rest on, over HTTP. */
public class AppServerTest extends AppTestBase {

    private static final String REQUESTS = TestSupport.BASE_URL + "/api/requests";

    /**
     * Callers pass a null jwt to send the request with no session; only the response code comes
     * back, so tests never read bodies here.
     */
    private static int post(String path, String jwt, String body) throws IOException {
        return TestSupport.post(TestSupport.BASE_URL + path, jwt, body).getResponseCode();
    }

    @Test
    public void onlyASignedLiveSessionTokenIsAccepted() throws Exception {
        String jwt = TestSupport.jwtFor("e0000001");
        String[] parts = jwt.split("\\.");

        assertEquals(200, post("/api/requests", jwt, "{\"role\":1}"));
        assertEquals(401, post("/api/requests", null, "{\"role\":1}"));
        // Replaces the first four characters of the signature with AAAA and keeps header and
        // payload, so a 401 shows the server checks the signature rather than only decoding the
        // token.
        assertEquals(401, post("/api/requests", parts[0] + "." + parts[1] + ".AAAA" + parts[2].substring(4), "{\"role\":1}"));
        // After logout the same correctly signed token is refused, so the server also checks
        // whether the session is still live.
        assertEquals(200, post("/api/logout", jwt, "{}"));
        assertEquals(401, post("/api/requests", jwt, "{\"role\":1}"));
    }

    @Test
    public void aSignInCodeIsTradedOnce() throws Exception {
        String redirect = TestSupport.submitSignInForm(TestSupport.BASE_URL
                + "/oauth2/authorize?redirect_uri=com.evterix.phr2a%3A%2F%2Foauth2redirect", "e0000003");
        // The regex keeps only the value of code from the redirect URL; the same form is then
        // posted twice.
        String form = "grant_type=authorization_code&code=" + redirect.replaceAll(".*code=([^&]+).*", "$1");

        assertEquals(200, post("/oauth2/token", null, form));
        assertEquals(400, post("/oauth2/token", null, form));
    }

    @Test
    public void aRequestToOneselfIsRefused() throws Exception {
        String jwt = TestSupport.jwtFor("e0000004");
        // The researcher field is 4 and %d fills approvingPI, so formatting with 4 makes sender
        // and addressee the same user, while 2 names another.
        String request = "{\"typeOfReaction\":1,\"reactionTime\":1,\"temperatureRange\":1,\"totalSolvent\":1,"
                + "\"pressure\":1,\"quantity\":1,\"outsideOfficeHours\":1,\"researcher\":4,\"approvingPI\":%d,"
                + "\"requestStartDateAndTimeAsMillis\":0}";

        assertEquals(403, post("/api/requests/new", jwt, String.format(request, 4)));
        assertEquals(201, post("/api/requests/new", jwt, String.format(request, 2)));
    }

    @Test
    public void onlyTheAddressedPIDecidesAPendingRequestOnce() throws Exception {
        String decision = "{\"requestId\":1,\"status\":%d,\"commentFromPI\":\"\"}";

        // e0000003 is not the PI that request 1 is addressed to, so even a well-formed decision
        // gets 403.
        assertEquals(403, post("/api/requests/status", TestSupport.jwtFor("e0000003"), String.format(decision, 2)));
        String pi = TestSupport.jwtFor("e0000002");
        assertEquals(200, post("/api/requests/status", pi, String.format(decision, 3)));
        // Request 1 was just rejected (3), so a second decision, even a different one, gets 409
        // instead of overwriting it.
        assertEquals(409, post("/api/requests/status", pi, String.format(decision, 2)));
    }
}
