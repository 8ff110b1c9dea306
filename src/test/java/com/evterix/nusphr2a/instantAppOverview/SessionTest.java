/*
 * Covers the session's life: sign-in through the login WebView, resuming from a stored JWT on the
 * splash screen, refusing a stale redirect or a JWT the server rejects, signing out, and the
 * background polling service. A session is checked in two places that must agree, the JWT held by
 * UserProfile and the one the app saved to shared preferences. Outcomes that depend on the server
 * are awaited with TestSupport.waitFor, which runs the main looper for up to 15 seconds, and
 * messages are read from ShadowToast.
 */
package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.evterix.nusphr2a.instantAppOverview.Objects.PI;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.BackgroundServiceDev;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, resuming a session, signing out, and the background service (J1, J2, J11, J12). */
@RunWith(RobolectricTestRunner.class)
public class SessionTest extends AppTestBase {

    /**
     * Built over the Robolectric application, so it reads and writes the same preferences the
     * app's activities use.
     */
    private static SharedPreferencesManager preferences() {
        return new SharedPreferencesManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void signInOpensHomeWithTheApprovingPIsDecrypted() throws Exception {
        main = TestSupport.signIn("e0000001");

        assertTrue(TestSupport.shownFragment(main) instanceof Home_Fragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.relLayoutBottomNavigationBar).getVisibility());
        assertEquals("Alice Tan", UserProfile.getDisplayName());
        // The approving PIs come back in seed order, with the names and ids readable as plain text
        // after sign-in.
        PI first = UserProfile.getApprovingPI().get(0);
        PI second = UserProfile.getApprovingPI().get(1);
        assertEquals("Lim Wei Ming / e0000002", first.getPIName() + " / " + first.getNUSSID());
        assertEquals("Chen Mei Ling / e0000003", second.getPIName() + " / " + second.getNUSSID());
        assertEquals(UserProfile.getJwt(), preferences().getJWT());
        // No log message may contain the "displayName" key, which would mean a response body was
        // logged.
        assertTrue("bodies stay out of the log", ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("\"displayName\"")));
    }

    @Test
    public void aRedirectFromAnEarlierSignInPageIsRefused() throws Exception {
        // The URL of one login page is kept, and the form is then submitted against it while a
        // second login page is open, so the redirect answers an earlier page's sign-in.
        String earlierPage = shadowOf((WebView) TestSupport.openLoginPage().get().findViewById(R.id.webView1)).getLastLoadedUrl();
        Activity_Login login = TestSupport.openLoginPage().get();
        WebView webView = login.findViewById(R.id.webView1);
        String redirect = TestSupport.submitSignInForm(earlierPage, "e0000001");

        // The WebViewClient still takes over the redirect (true); the refusal happens later, in
        // the MainActivity built from the intent it starts.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        TestSupport.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Unauthorised User", ShadowToast.getTextOfLatestToast());
        // The refused sign-in saves no JWT.
        assertNull(preferences().getJWT());
    }

    @Test
    public void storedJwtResumesTheSessionFromTheSplash() throws Exception {
        // Saving a valid JWT before the splash starts is what makes the splash resume instead of
        // offering sign-in.
        preferences().saveJWT(TestSupport.jwtFor("e0000002"));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleFor(500);
        // The splash's start-up may take more than the 500 ms already idled, so the next activity
        // is awaited.
        TestSupport.waitFor("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitForScreen(Home_Fragment.class);
        assertEquals("PI", UserProfile.getCurrentRole());
        assertTrue("the seeded pending request is unread", UserProfile.hasUnreadNotifications());
    }

    @Test
    public void unreachableServerLeavesTheSplashReadyToSignIn() throws Exception {
        preferences().saveJWT(TestSupport.jwtFor("e0000002"));
        // The server is stopped after the JWT is saved, so the splash's check fails with no
        // answer; it hides the spinner and the login button still opens Activity_Login.
        TestSupport.stopServer();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleFor(500);
        TestSupport.waitFor("the spinner to stop", () -> splash.findViewById(R.id.Loading).getVisibility() == View.GONE);
        splash.findViewById(R.id.LoginButton).performClick();

        assertEquals(Activity_Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedJwtEndsTheSessionAndOpensTheLoginPage() {
        // The server did not issue this JWT, so it refuses it, and the splash clears the stored
        // copy and opens the login page.
        preferences().saveJWT("eyJhbGciOiJIUzI1NiJ9.eyJ1aWQiOjF9.forgedforgedforgedforgedforged");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idleFor(500);
        TestSupport.waitFor("the expiry message", () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Session has expired, please login again", ShadowToast.getTextOfLatestToast());
        assertNull(preferences().getJWT());
        assertEquals(Activity_Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signOutFromSettingsEndsTheSessionOnTheServer() throws Exception {
        main = TestSupport.signIn("e0000001");
        String jwt = UserProfile.getJwt();
        open(R.id.navigation_settings, Settings_Fragment.class);

        // The sign-out button only shows a dialog; the dialog's own sign-out button ends the
        // session.
        main.findViewById(R.id.settings_SignOut).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.signoutdialog_signout).performClick();

        assertFalse(dialog.isShowing());
        assertTrue(main.isFinishing());
        assertNull(preferences().getJWT());
        assertEquals(Activity_Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The server ends the session after the app has already moved on, so the old JWT is polled
        // until the server answers 401.
        TestSupport.waitFor("the server to end the session", () -> {
            try {
                return TestSupport.post(TestSupport.BASE_URL + "/api/requests", jwt, "{\"role\":1}").getResponseCode() == 401;
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so IOException is rethrown
                // unchecked and fails the test.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void backgroundServiceRaisesTheBadgeWhenADecisionArrives() throws Exception {
        main = TestSupport.signIn("e0000001");
        assertFalse(UserProfile.hasUnreadNotifications());
        // The service is created and started with flags 0 and start id 1, as the system would
        // start it.
        Robolectric.buildService(BackgroundServiceDev.class).create().startCommand(0, 1);

        // The PI approves Alice's pending request (the seed's request 1) from another phone.
        String piJwt = TestSupport.jwtFor("e0000002");
        // Status 2 with a PI comment is the decision that gives e0000001 a notification.
        assertEquals(200, TestSupport.post(TestSupport.BASE_URL + "/api/requests/status", piJwt,
                "{\"requestId\":1,\"status\":2,\"commentFromPI\":\"ok\"}").getResponseCode());

        // Five seconds of looper time let the service's polling reach the server, then the flag is
        // awaited and one more second lets the badge redraw.
        TestSupport.idleFor(5000);
        TestSupport.waitFor("the unread flag", UserProfile::hasUnreadNotifications);
        TestSupport.idleFor(1000);
        ImageView badge = main.findViewById(R.id.BottomNavNotifyImg);
        assertEquals(R.drawable.icon_notify_grey_unread, shadowOf(badge.getDrawable()).getCreatedFromResId());
    }
}
