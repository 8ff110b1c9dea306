package com.evterix.nusphr2a.instantAppOverview;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evterix.nusphr2a.instantAppOverview.Services.NetworkConnectivity;
import com.evterix.nusphr2a.instantAppOverview.oauth2.NUS_oauth2;
import com.evterix.nusphr2a.instantAppOverview.oauth2.NUS_oauth20Service;
import com.github.scribejava.core.builder.ServiceBuilder;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.UUID;

/**
 * Runs the OAuth2 authorization page in a WebView and hands the redirect back to the app as a VIEW
 * intent.
 */
public class Activity_Login extends AppCompatActivity {


    private WebView webView;
    private AVLoadingIndicatorView LoadingToMain;
    /** This sign-in's state: MainActivity takes only the redirect that brings it back. */
    static String oauthState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("Activity_Login", "Create a new Activity Login");
        super.onCreate(savedInstanceState);

        // Checks for network connectivity
        Log.d("Activity_Login", "Check the network connectivity");
        new NetworkConnectivity().networkConnectionInitialisation(this);

        // Generate a new NUS service builder
        Log.d("Activity_Login","Create a new new NUS Service Builder");
        oauthState = UUID.randomUUID().toString();
        NUS_oauth20Service NUSservice = new ServiceBuilder(getString(R.string.oauth2_client_id))
                .callback(getString(R.string.oauth2_scheme) + "://" + getString(R.string.oauth2_host))
                .state(oauthState)
                .debug()
                .build(NUS_oauth2.instance());

        // Generate the authorized URL request to be sent
        Log.d("Activity_Login", "Now, get the Authorization URL");
        final String authUrl = NUSservice.getAuthorizationUrl();
        Log.d("Activity_Login", "onCreate: authUrl is " + authUrl);


        // Setting up of webview and waiting views
        setContentView(R.layout.loginwebview);
        webView = findViewById(R.id.webView1);

        LoadingToMain = findViewById(R.id.LoadingToMain);
        // Stays hidden until the redirect is caught.
        LoadingToMain.hide();

        // To create a new web view client
        Log.d("Activity_Login", "Create new web view client");
        webView.setWebViewClient(new WebViewClient(){
            // This method will deal with the different logins if there is
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                Log.d("Activity_Login", "ShouldOverrideURlLoading method is triggered");
                // The redirect URL carries the authorization code, so it is not logged
                boolean isRedirect = url != null && url.startsWith("com.evterix.phr2a://");
                Log.d("Activity_Login", "URL is " + (isRedirect ? "<redirect>" : url));
                // Interception of custom scheme to start the application
                if (isRedirect) {
                    LoadingToMain.show();
                    Log.d("Activity_Login","Start the new Main Activity");
                    // Re-sends the redirect URL as an intent, so the activity registered for that
                    // scheme receives it with its authorization code. finish() then drops the
                    // login page from the back stack.
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    finish();
                    return true;
                }
                Log.d("Activity_Login", "Nothing happens");
                // Returning false lets the WebView load every other URL itself.
                return false;
            }

            // This method will deal with error during internet loading
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Log.d("Activity_Login","WebView is not available, reload url : " + authUrl);
                // Only a failed page, not a failed image or script, restarts from the authorization
                // URL; when that page itself fails, the error stays shown instead of reloading
                // again and again.
                if (request.isForMainFrame() && !authUrl.equals(request.getUrl().toString())) {
                    webView.loadUrl(authUrl);
                }
                }
            }
        );

        // To set JavaScript Enabled
        Log.d("Activity_Login","SetJavaScriptEnabled to true");
        // Set before the first loadUrl call.
        webView.getSettings().setJavaScriptEnabled(true);

        // Start the oauth2 loading
        Log.d("Activity_Login","Load the OAuth2 Authentication" + authUrl);
        webView.loadUrl(authUrl);
    }

    @Override
    protected void onPostResume(){
        super.onPostResume();
        // Hides the indicator again when the user comes back to this activity.
        LoadingToMain.hide();
    }
}
