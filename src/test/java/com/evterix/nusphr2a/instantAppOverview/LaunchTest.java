package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Services.BackgroundServiceDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends AppTestBase {

    @Test
    public void loginButtonOpensTheSignInPageWithTheAuthorizationUrl() {
        Activity_Login login = TestSupport.openLoginPage().get();

        assertEquals(BackgroundServiceDev.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        Uri url = Uri.parse(shadowOf((WebView) login.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(TestSupport.BASE_URL + "/oauth2/authorize?"));
        assertEquals("code", url.getQueryParameter("response_type"));
        assertEquals(login.getString(R.string.oauth2_client_id), url.getQueryParameter("client_id"));
        assertEquals("com.evterix.phr2a://oauth2redirect", url.getQueryParameter("redirect_uri"));
        assertEquals(login.getString(R.string.oauth2_state), url.getQueryParameter("state"));
        assertNotNull("the splash took a push token", UserProfile.getPushNotificationToken());
    }
}
