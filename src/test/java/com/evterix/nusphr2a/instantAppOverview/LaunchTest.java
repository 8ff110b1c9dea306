/*
 * Checks the first screens against the test server: the login page must start the polling service
 * and load an OAuth2 authorization URL with the expected parameters and a fresh state, and the
 * sign-in WebView must handle load errors without looping. The failed helper builds the
 * WebResourceRequest a WebView hands its client, so errors can be fed to the client by hand.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Services.BackgroundServiceDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void loginButtonOpensTheSignInPageWithTheAuthorizationUrl() {
        Activity_Login login = TestSupport.openLoginPage().get();

        // getNextStartedService reads the first service start Robolectric recorded; the splash
        // starts BackgroundServiceDev under its development name.
        assertEquals(BackgroundServiceDev.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Uri url = Uri.parse(shadowOf((WebView) login.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(TestSupport.BASE_URL + "/oauth2/authorize?"));
        assertEquals("code", url.getQueryParameter("response_type"));
        assertEquals(login.getString(R.string.oauth2_client_id), url.getQueryParameter("client_id"));
        assertEquals("com.evterix.phr2a://oauth2redirect", url.getQueryParameter("redirect_uri"));
        // The URL's state must be the value Activity_Login keeps in oauthState, and the next line
        // checks it is not the fixed oauth2_state resource.
        assertEquals("a new state for this sign-in", Activity_Login.oauthState, url.getQueryParameter("state"));
        assertNotEquals(login.getString(R.string.oauth2_state), url.getQueryParameter("state"));
        assertNotNull("the splash took a push token", UserProfile.getPushNotificationToken());
    }

    /** A request of the page for url, as the WebView reports a failed one. */
    private static WebResourceRequest failed(String url, boolean page) {
        // isForMainFrame tells the client whether the page itself or only a resource on it failed;
        // the other methods return fixed values.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return page; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aFailedImageKeepsTheFormAndAFailedSignInPageIsNotReloadedOverAndOver() {
        WebView webView = TestSupport.openLoginPage().get().findViewById(R.id.webView1);
        String authUrl = shadowOf(webView).getLastLoadedUrl();
        WebViewClient client = shadowOf(webView).getWebViewClient();

        String form = TestSupport.BASE_URL + "/oauth2/authorize";
        webView.loadUrl(form);
        // A failed resource such as the icon leaves the current form loaded.
        client.onReceivedError(webView, failed(TestSupport.BASE_URL + "/favicon.ico", false), null);
        assertEquals(form, shadowOf(webView).getLastLoadedUrl());
        // A failed main page while the form is showing loads the authorization URL again.
        client.onReceivedError(webView, failed(form, true), null);
        assertEquals(authUrl, shadowOf(webView).getLastLoadedUrl());

        webView.loadUrl("about:blank");
        // Here the failed page is the authorization URL itself while about:blank is showing, and
        // no reload follows, so a page that keeps failing is not reloaded in a loop.
        client.onReceivedError(webView, failed(authUrl, true), null);
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }
}
