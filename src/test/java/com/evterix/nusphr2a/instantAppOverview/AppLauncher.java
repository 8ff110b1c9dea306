package com.evterix.nusphr2a.instantAppOverview;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, against the servers at -Dserver (the stand-in on this
 * machine by default): SplashActivity as the launcher starts it, then, with -Dnusnet, the sign-in
 * as a user does it. Prints each screen reached with the text it shows. Not part of the test run:
 * mvn test -Dtest=AppLauncher [-Dserver=http://127.0.0.1:57777] [-Dnusnet=e0000001]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        TestSupport.resetProcess(System.getProperty("server", "http://127.0.0.1:57777"));
        String nusnetId = System.getProperty("nusnet");
        if (nusnetId == null) {
            Activity_Login login = TestSupport.openLoginPage().get();
            WebView webView = login.findViewById(R.id.webView1);
            report(login, "after tapping the login button, loading " + shadowOf(webView).getLastLoadedUrl());
        } else {
            MainActivity main = TestSupport.signIn(nusnetId);
            TestSupport.idleFor(1500);
            report(main, "after signing in as " + nusnetId + ", showing "
                    + TestSupport.shownFragment(main).getClass().getSimpleName());
        }
    }

    private static void report(Activity activity, String when) {
        StringBuilder text = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), text);
        System.out.println("== " + activity.getClass().getSimpleName() + " " + when + ":" + text);
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
