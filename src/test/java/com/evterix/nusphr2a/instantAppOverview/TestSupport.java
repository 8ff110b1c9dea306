package com.evterix.nusphr2a.instantAppOverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.CustomSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.AppServer;

/**
 * Runs the app against the stand-in server, which listens on one port for the whole run, since
 * RetrofitApiUtils reads the base URL once. Each test gets the seed data afresh.
 */
final class TestSupport {

    static final String BASE_URL = "http://127.0.0.1:" + freePort();
    private static AppServer server;

    private TestSupport() {
    }

    /** A new stand-in server with the seed data, and a new install of the app. */
    static void startApp() throws Exception {
        stopServer();
        server = new AppServer(Integer.parseInt(BASE_URL.replaceAll(".*:", "")), Paths.get("stubs/seed.json"));
        resetProcess(BASE_URL);
    }

    /** The app's process state as on a new install, with the servers at baseUrl. */
    static void resetProcess(String baseUrl) throws Exception {
        UserProfile.setBaseUrl(baseUrl);
        UserProfile.setJwt(null);
        UserProfile.setCurrentRole(null);
        UserProfile.setUnreadNotifications(false);
        // The preferences singleton would keep the file of the previous test's application.
        Field instance = CustomSharedPreferences.class.getDeclaredField("customPref");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    private static int freePort() {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds, as callbacks from the server arrive. */
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("Timed out waiting for " + what);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Fragment shownFragment(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_frame);
    }

    /** Launches SplashActivity, lets its start-up run and taps its login button: Activity_Login opens. */
    static ActivityController<Activity_Login> openLoginPage() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(500);
        splash.findViewById(R.id.LoginButton).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_Login.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(Activity_Login.class, next).setup();
    }

    /**
     * Signs in from the app's start as the browser would: fetches the authorization URL that the
     * WebView loads, submits the NUSNET id, and hands the redirect to Activity_Login's
     * WebViewClient. The VIEW intent that follows is resolved through the manifest and started.
     */
    static MainActivity signIn(String nusnetId) throws IOException {
        Activity_Login login = openLoginPage().get();
        WebView webView = login.findViewById(R.id.webView1);
        String redirect = submitSignInForm(shadowOf(webView).getLastLoadedUrl(), nusnetId);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect));
        Intent view = shadowOf(login).getNextStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        waitFor("the first screen after sign-in", () -> shownFragment(main) != null);
        return main;
    }

    /** The browser's part of the sign-in: returns the redirect that the sign-in page answers with. */
    static String submitSignInForm(String authorizationUrl, String nusnetId) throws IOException {
        String page = read((HttpURLConnection) new URL(authorizationUrl).openConnection());
        StringBuilder form = new StringBuilder("nusnetId=" + nusnetId);
        Matcher hidden = Pattern.compile("type=\"hidden\" name=\"(\\w+)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            form.append('&').append(hidden.group(1)).append('=').append(java.net.URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        HttpURLConnection post = post(new URL(new URL(authorizationUrl), "/oauth2/authorize").toString(), null, form.toString());
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /** A JWT for the user, signed in over HTTP without the app, as another user's phone would. */
    static String jwtFor(String nusnetId) throws IOException {
        String redirect = submitSignInForm(BASE_URL + "/oauth2/authorize?redirect_uri=com.evterix.phr2a%3A%2F%2Foauth2redirect", nusnetId);
        String code = redirect.replaceAll(".*code=([^&]+).*", "$1");
        HttpURLConnection token = post(BASE_URL + "/oauth2/token", null, "grant_type=authorization_code&code=" + code);
        return new Gson().fromJson(read(token), JsonObject.class).get("access_token").getAsString();
    }

    /** The notifications that the server holds unread for a user in a role. */
    static JsonArray unreadNotifications(String nusnetId, int role) throws IOException {
        return new Gson().fromJson(read(post(BASE_URL + "/api/notifications", jwtFor(nusnetId), "{\"role\":" + role + "}")),
                JsonObject.class).getAsJsonArray("requests");
    }

    /** Sends body (form or JSON) to url with the JWT as bearer token, when there is one. */
    static HttpURLConnection post(String url, String jwt, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (jwt != null) {
            connection.setRequestProperty("Authorization", "Bearer " + jwt);
        }
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    static String read(HttpURLConnection connection) throws IOException {
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
