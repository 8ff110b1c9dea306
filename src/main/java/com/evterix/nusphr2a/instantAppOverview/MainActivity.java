/*
 * Takes a signed-in user from launch to the tabbed home screen. When the activity is opened by an
 * OAuth2 redirect whose state matches the one saved by Activity_Login, it first swaps the redirect
 * code for an access token and stores it as UserProfile's JWT. It then posts that token, the
 * device's IP address and its push token to the login endpoint. A 201 reply fills the static
 * UserProfile and decrypts each approving PI's name and ID with a key cut from the token. It then
 * builds the fragments and layout and fetches notifications to set the unread flag before
 * selecting Home. Other replies retry through retryMainActivity or log out, a one-second runnable
 * keeps the notify icon current until onDestroy, and onBackPressed pops the fragment back stack.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.NewUserInformationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserInformation;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.FragmentSettings;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.NetworkConnectivity;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.evterix.nusphr2a.instantAppOverview.Services.decryption;
import com.evterix.nusphr2a.instantAppOverview.oauth2.NUS_oauth2;
import com.evterix.nusphr2a.instantAppOverview.oauth2.NUS_oauth20Service;
import com.github.scribejava.core.builder.ServiceBuilder;
import com.github.scribejava.core.model.OAuth2AccessToken;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {
    //   Variables
    private SharedPreferencesManager SharedPreferencesManager;

    /**
     * The tab fragments are set only in a 201 login branch, just before the tab listeners that
     * pass them to FragmentSettings are attached, so setSelected reached through those listeners
     * always finds them created.
     */
    private Home_Fragment home_fragment;
    private Settings_Fragment settings_fragment;
    private Notification_Fragment notification_fragment;
    private ProfileSettings profileSettings;
    ProgressDialog progressDialog;
    private Toolbar toolbar;
    private UserInformation userInformation;
    /**
     * Created in onCreate before any login request is sent, so both login callbacks can use it.
     */
    private decryption decryption;

    /**
     * Built with no looper argument while the activity is constructed, so it binds to that
     * thread's looper, the main one, and the runnables it posts run there.
     */
    private final Handler unreadNotificationsHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the login request because it can replace UserProfile's JWT from an OAuth2
        // redirect. It blocks until the token exchange ends, so the call built below reads the new
        // token. On a launch with no matching redirect, the JWT already held by UserProfile is
        // sent.
        getGeneratedAccount();
        super.onCreate(savedInstanceState);

        //        Initialise shared preferences manager
        SharedPreferencesManager = new SharedPreferencesManager(this);

        //Initializing the decryption object
        decryption = new decryption(MainActivity.this);

        String ipAddress = UserProfile.getIpAddress();
        String pushNotificationToken = UserProfile.getPushNotificationToken();

        //    Sending request to server to get information
        Call<UserInformation> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).login(new NewUserInformationObject(ipAddress, pushNotificationToken));
        // On Android, Retrofit delivers onResponse and onFailure on the main thread, which is why
        // these callbacks can inflate views and show toasts directly.
        call.enqueue(new Callback<UserInformation>() {
            @Override
            public void onResponse(@NonNull Call<UserInformation> call, @NonNull Response<UserInformation> response) {
                Log.d("MainActivity", "The response code for login is " + response.code());

                // Only 201 counts as a successful login. A 401 logs out, and any other code, for
                // example 500, goes to retryMainActivity(0).
                if (response.code() == 201) {
                    Log.d("MainActivity", "Login successful");
                    // Saves the token that just worked. The 401 branch below reads the stored
                    // value back with getJWT to pick its message.
                    loginSuccess(UserProfile.getJwt());
                    // requireNonNull throws if a 201 reply has no body, so nothing after this line
                    // runs in that case.
                    UserProfile.userProfileInitialisation(Objects.requireNonNull(response.body()));

                    //    Replace extracted string into object
                    int i;
                    // The key is the first 20 characters of the token's third dot-separated part.
                    // For a token a.b.cdefghijklmnopqrstuvwxyz it is cdefghijklmnopqrstuv. A token
                    // with fewer than three parts throws ArrayIndexOutOfBoundsException, and a
                    // third part shorter than 20 characters throws
                    // StringIndexOutOfBoundsException.
                    String decryptionKey = UserProfile.getJwt().split("\\.")[2].substring(0, 20);
                    // Decrypts in place, overwriting each approving PI entry's name and ID with
                    // the decrypted text. It has to run after userProfileInitialisation, because
                    // that call fills the list read here.
                    for (i = 0; i < UserProfile.getApprovingPI().size(); i++){
                        // Both start empty, so if decrypt throws BadPaddingException the field
                        // becomes an empty string. If the name decrypts but the ID throws, the
                        // name is still replaced.
                        byte[] decodedPIName = new byte[0];
                        byte[] decodedNUSSID = new byte[0];
                        try {
                            decodedPIName = decryption.decrypt(UserProfile.getApprovingPI().get(i).getPIName(), decryptionKey.toCharArray());
                            decodedNUSSID = decryption.decrypt(UserProfile.getApprovingPI().get(i).getNUSSID(), decryptionKey.toCharArray());
                        } catch (BadPaddingException e) {
                            e.printStackTrace();
                        }

                        // new String(bytes) uses the platform default charset, which on Android is
                        // UTF-8.
                        String PIName = new String(decodedPIName);
                        UserProfile.getApprovingPI().get(i).setPIName(PIName);
                        Log.d("decrypt", "decryptPIName(MainActivity): " + PIName);

                        String NUSSID = new String(decodedNUSSID);
                        UserProfile.getApprovingPI().get(i).setNUSSID(NUSSID);
                        Log.d("decrypt", "decryptNUSSID(MainActivity): " + NUSSID);
                    }

                    //    Initialise the fragments
                    home_fragment = new Home_Fragment();
                    settings_fragment = new Settings_Fragment();
                    notification_fragment = new Notification_Fragment();
                    profileSettings = new ProfileSettings();

                    //    Update the view
                    setContentView(R.layout.activity_main);

                    //    Getting the layouts to be updated
                    LinearLayout home = findViewById(R.id.navigation_home);
                    LinearLayout notifications = findViewById(R.id.navigation_notifications);

                    // Captured by the refresh runnable below, which reads the label's color to
                    // tell whether the notifications tab is the selected one.
                    ImageView notifyImg = findViewById(R.id.BottomNavNotifyImg);
                    TextView notifyTxt = findViewById(R.id.BottomNavNotifyTxt);

                    LinearLayout settings = findViewById(R.id.navigation_settings);

                    //    Getting the notifications and unread status for notifications
                    Call<ListsObject> callNotification = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getNotifications(new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole())));
                    callNotification.enqueue(new Callback<ListsObject>() {
                        @Override
                        public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                            Log.d("MainActivity", "The response code for get Notification is " + response.code());
                            // This call treats 200 as success, unlike the 201 login reply. Codes
                            // other than 200 and 401 do nothing, so no tab gets selected and the
                            // unread flag keeps its previous value.
                            if (response.code() == 200) {
                                Log.d("MainActivity", "Get notifications request successful");

                                ListsObject notificationObj = response.body();

                //                Checking if there are any unread notifications.
                                boolean noNotifications = Objects.requireNonNull(notificationObj).getRequests() == null || notificationObj.getRequests().isEmpty();
                                if (noNotifications) {
                    //    UserProfile has no unread notifications
                                    UserProfile.setUnreadNotifications(false);
                                } else {
                    //    UserProfile has unread notifications
                                    UserProfile.setUnreadNotifications(true);
                                }

                //            Navigate to Home
                                home.performClick();
                            } else if (response.code() == 401) {

                //                JWT has expired
                                Log.d("MainActivity", "JWT has expired, it will autologout and go back to login page");
                                Toast.makeText(MainActivity.this, "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                                //                  Clear JWT in shared preferences
                                Logout.logout(MainActivity.this,MainActivity.this);

                            }
                        }

                        // On a network failure no tab is selected, and the unread flag keeps
                        // whatever value it had.
                        @Override
                        public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {

                //                Failed to get Notifications
                            Log.e("MainActivity", "Unable to get notifications request");

                        }
                    });

                    //    Setting on click listener for the layout to change to their own selected views
                    home.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                //                            Navigate to home
                            setSelected(1);
                        }
                    });

                    notifications.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                //                            Navigate to notification
                            setSelected(2);
                        }
                    });

                    settings.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                //                            Navigate to settings
                            setSelected(3);
                        }
                    });

                    //    Refreshing the unread notifications icon every second
                    unreadNotificationsHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // runOnUiThread runs the block immediately when already on the main
                            // thread, which is where this handler delivers.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Only ever sets an unread variant. When the flag is false,
                                    // the icon stays as setSelected last drew it. The label color
                                    // picks the variant: the default color means the tab isn't
                                    // selected, so grey is used, otherwise orange.
                                    if (UserProfile.hasUnreadNotifications()) {
                                        if (notifyTxt.getCurrentTextColor() == getResources().getColor(R.color.bottomNavigationIconDefault)) {
                                            notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey_unread));
                                        } else {
                                            notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange_unread));
                                        }
                                    }
                                }
                            });
                            unreadNotificationsHandler.postDelayed(this, 1000);
                        }
                    }, 1000);

                    // The action bar is set up without a title, and then it and the bottom bar are
                    // hidden. Nothing in this class makes them visible again.
                    toolbar = findViewById(R.id.app_bar_Main);
                    setSupportActionBar(toolbar);
                    if (getSupportActionBar() != null) {
                        getSupportActionBar().setDisplayShowTitleEnabled(false);
                    }
                    toolbar.setVisibility(View.GONE);
                    findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.GONE);

                } else if (response.code() == 401) {
                    // Both branches log out, and the stored token only picks the message. With no
                    // saved token the user sees Unauthorised User, and with a saved one the
                    // session-expired message.
                    if (SharedPreferencesManager.getJWT() == null) {
                        //                JWT is invalid.
                        Log.d("MainActivity", "JWT is invalid, it will go back to login page");
                        Toast.makeText(MainActivity.this, "Unauthorised User", Toast.LENGTH_SHORT).show();
                        //                  Clear JWT in shared preferences
                        Logout.logout(MainActivity.this, MainActivity.this);
                    } else {

                        //                JWT has expired
                        Log.d("MainActivity", "JWT has expired, it will go to the login page");
                        Toast.makeText(MainActivity.this, "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                        //                  Clear JWT in shared preferences
                        Logout.logout(MainActivity.this, MainActivity.this);
                    }
                } else {

                    //                Something happened during the process.
                    Log.d("MainActivity", "Error occurred" + response.code() + response.message());
                    // retryMainActivity increments before checking, so passing 0 makes this retry
                    // attempt 1.
                    retryMainActivity(0);
                }
            }

            @Override
            public void onFailure(@NonNull Call<UserInformation> call, @NonNull Throwable t) {
                Log.e("MainActivity", "Failure to getUserInfo");
                Log.e("MainActivity", t.toString());
                // Timeouts and refused connections get their own toast, and any other failure logs
                // out with no toast. A failed first request is not retried.
                if (t instanceof SocketTimeoutException) {
                    Toast.makeText(MainActivity.this, "Session timed out", Toast.LENGTH_SHORT).show();
                }
                if (t instanceof ConnectException) {
                    Toast.makeText(MainActivity.this, "Failure to connect to Server", Toast.LENGTH_SHORT).show();
                }
                Logout.logout(MainActivity.this, MainActivity.this);
            }
        });
    }


    //    Function to change the view for bottom navigation
    void setSelected(int opt) {
        // Looks the bar's views up on every call, so it must only run after
        // setContentView(R.layout.activity_main). It then colours the chosen tab and swaps in its
        // fragment.
        ImageView homeImg = findViewById(R.id.BottomNavHomeImg);
        TextView homeTxt = findViewById(R.id.BottomNavHomeTxt);

        ImageView notifyImg = findViewById(R.id.BottomNavNotifyImg);
        TextView notifyTxt = findViewById(R.id.BottomNavNotifyTxt);

        ImageView settingsImg = findViewById(R.id.BottomNavSettingsImg);
        TextView settingsTxt = findViewById(R.id.BottomNavSettingsTxt);

        // Whichever tab is chosen gets the orange icon and the selected color, and the other two
        // get grey and the default color. Any value other than 1, 2 or 3 matches no case and
        // changes nothing.
        switch (opt) {
            case 1:
                homeImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_home_orange));
                homeTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconSelected));

                // With Home selected, the notify icon stays grey and uses its unread variant
                // whenever UserProfile's flag is set.
                if (UserProfile.hasUnreadNotifications()) {
                    notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey_unread));
                } else {
                    notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey));
                }
                notifyTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));

                settingsImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_settings_grey));
                settingsTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));
                // Passes the instance created on login, the same object on every Home selection.
                FragmentSettings.setFragment(home_fragment, getSupportFragmentManager(), MainActivity.this);
                break;

            case 2:
                homeImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_home_grey));
                homeTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));

                // With notifications selected, the icon is orange, again with the unread variant
                // when the flag is set.
                if (UserProfile.hasUnreadNotifications()) {
                    notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange_unread));
                } else {
                    notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_orange));
                }
                notifyTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconSelected));

                settingsImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_settings_grey));
                settingsTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));
                FragmentSettings.setFragment(notification_fragment, getSupportFragmentManager(), MainActivity.this);
                break;

            case 3:
                homeImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_home_grey));
                homeTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));

                // With settings selected, the notify icon is grey, as in the Home case.
                if (UserProfile.hasUnreadNotifications()) {
                    notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey_unread));
                } else {
                    notifyImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_notify_grey));
                }
                notifyTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconDefault));

                settingsImg.setImageDrawable(getResources().getDrawable(R.drawable.icn_settings_orange));
                settingsTxt.setTextColor(getResources().getColor(R.color.bottomNavigationIconSelected));
                // Shows the settings fragment created on login.
                FragmentSettings.setFragment(settings_fragment, getSupportFragmentManager(), MainActivity.this);
                break;
        }
    }

    //    Function to save JWT in Shared Preferences
    private void loginSuccess(String jwt) {
        // Persists the token through SharedPreferencesManager. The 401 branch in onCreate reads it
        // back with getJWT.
        Log.d("MainActivity", "Save JWT in Shared Preferences");
        SharedPreferencesManager.saveJWT(jwt);
    }

    private void getGeneratedAccount() {
        final NUS_oauth20Service service = new ServiceBuilder(getString(R.string.oauth2_client_id))
                .callback(getString(R.string.oauth2_scheme)+"://"+getString(R.string.oauth2_host))
                .state(getString(R.string.oauth2_state))
                .debug()
                .build(NUS_oauth2.instance());

        // The launching intent carries the OAuth2 redirect as its data URI. A plain launch has
        // none and skips the token exchange.
        final Intent intent = getIntent();
        Uri data = intent.getData();

        // A redirect without this sign-in's state was not asked for by the app.
        if (data != null && Activity_Login.oauthState != null && Activity_Login.oauthState.equals(data.getQueryParameter("state"))){
            try {
                // get() blocks the main thread until doInBackground returns, which lets onCreate's
                // login call read the new token. If the task fails or is interrupted, the error is
                // logged and the earlier token stays in use.
                new getUser().execute(service, data).get();
            } catch (ExecutionException | InterruptedException e) {
                Log.e("MainActivity", "Failed to get user from OAUTH2 Service");
            }
        }
    }

    //        Get the user from the scribeJava library
    public static class getUser extends AsyncTask<Object, Void, Void> {

        /**
         * Expects the service first and the redirect Uri second, matching the execute call; any
         * other order fails the casts. It exchanges the redirect's code query parameter for a
         * token and stores the access token as UserProfile's JWT. On IOException,
         * InterruptedException or ExecutionException the JWT is left unchanged. Null is returned
         * either way, so the return value can't tell a caller whether it worked.
         */
        @Override
        protected Void doInBackground(Object... Objects) {
            final NUS_oauth20Service service = (NUS_oauth20Service) Objects[0];
            Uri data = (Uri) Objects[1];
            String code = data.getQueryParameter("code");
            OAuth2AccessToken user;
            try {
                user = service.getAccessToken(code);
                Log.d("Redirect url success", "code received");
                UserProfile.setJwt(user.getAccessToken());
            } catch (IOException | InterruptedException | ExecutionException e) {
                Log.e("MainActivity", "Failed to get JWT token");
            }
            return null;
        }
    }

    //    Retrying to get User Info
    private void retryMainActivity(int retryAtt) {
        // Counts attempts. retryMainActivity(0) sends attempt 1, and each failure passes the new
        // count on, so attempts 1 to 4 send a request. The call that reaches 5 gives up and logs
        // out. currRetryAtt copies the count because the anonymous callback can capture only an
        // effectively final local.
        retryAtt++;
        int currRetryAtt = retryAtt;
        if (retryAtt < 5) {

            //    Sending request to server to get information
            Call<UserInformation> call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).login(new NewUserInformationObject(UserProfile.getIpAddress(), UserProfile.getPushNotificationToken()));
            call.enqueue(new Callback<UserInformation>() {
                @Override
                public void onResponse(@NonNull Call<UserInformation> call, @NonNull Response<UserInformation> response) {
                    Log.d("MainActivity", "The response code for retryMainActivity is " + response.code());

                    // A 201 is handled as in onCreate's callback: fill UserProfile, decrypt each
                    // PI in place, build the fragments and layout, then fetch notifications.
                    if (response.code() == 201) {
                        Log.d("MainActivity", "Retry Main Activity success.");

                        UserProfile.userProfileInitialisation(Objects.requireNonNull(response.body()));

                        //    Replace extracted string into object
                        int i;
                        // Same key rule as in onCreate: the first 20 characters of the token's
                        // third dot-separated part, with the same exceptions for short tokens.
                        String decryptionKey = UserProfile.getJwt().split("\\.")[2].substring(0, 20);
                        for (i = 0; i < UserProfile.getApprovingPI().size(); i++){
                            byte[] decodedPIName = new byte[0];
                            byte[] decodedNUSSID = new byte[0];
                            try {
                                decodedPIName = decryption.decrypt(UserProfile.getApprovingPI().get(i).getPIName(), decryptionKey.toCharArray());
                                decodedNUSSID = decryption.decrypt(UserProfile.getApprovingPI().get(i).getNUSSID(), decryptionKey.toCharArray());
                            } catch (BadPaddingException e) {
                                e.printStackTrace();
                            }

                            String PIName = new String(decodedPIName);
                            UserProfile.getApprovingPI().get(i).setPIName(PIName);
                            Log.d("decrypt", "decryptPIName(MainActivity): " + PIName);

                            String NUSSID = new String(decodedNUSSID);
                            UserProfile.getApprovingPI().get(i).setNUSSID(NUSSID);
                            Log.d("decrypt", "decryptNUSSID(MainActivity): " + NUSSID);
                        }

                        //    Initialise the fragments
                        home_fragment = new Home_Fragment();
                        settings_fragment = new Settings_Fragment();
                        notification_fragment = new Notification_Fragment();
                        profileSettings = new ProfileSettings();

                        //    Update the view
                        setContentView(R.layout.activity_main);

                        LinearLayout home = findViewById(R.id.navigation_home);
                        LinearLayout notifications = findViewById(R.id.navigation_notifications);
                        LinearLayout settings = findViewById(R.id.navigation_settings);

                        //    Getting the notifications and unread status for notifications
                        Call<ListsObject> callNotification = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt()).getNotifications(new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole())));
                        callNotification.enqueue(new Callback<ListsObject>() {
                            @Override
                            public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                                Log.d("MainActivity", "The response code for get Notification is" + response.code());
                                if (response.code() == 200) {
                                    Log.d("MainActivity", "Get notifications request successful");
                                    ListsObject notificationObj = response.body();

                                    // Same rule as in onCreate, written the other way round: a
                                    // non-null, non-empty list sets the unread flag.
                                    if (Objects.requireNonNull(notificationObj).getRequests() != null && !notificationObj.getRequests().isEmpty()) {
                                        //    UserProfile has unread notifications
                                        UserProfile.setUnreadNotifications(true);
                                    } else {
                                        //    UserProfile has NO unread notifications
                                        UserProfile.setUnreadNotifications(false);
                                    }
                                    //            Navigate to Home
                                    home.performClick();
                                } else if (response.code() == 401) {

                                    //                JWT has expired
                                    Log.d("MainActivity", "JWT has expired, it will autologout and go back to login page");
                                    Toast.makeText(MainActivity.this, "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                                    //                  Clear JWT in shared preferences
                                    Logout.logout(MainActivity.this,MainActivity.this);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                                Log.e("MainActivity", "Unable to get notifications request");
                            }
                        });

                        //    Setting on click listener for the layout to change to their own selected views
                        home.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //                            Navigate to home
                                setSelected(1);
                            }
                        });

                        notifications.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //                            Navigate to notification
                                setSelected(2);
                            }
                        });

                        settings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //                            Navigate to settings
                                setSelected(3);
                            }
                        });

                        // As in onCreate, the toolbar becomes the untitled action bar, and it and
                        // the bottom bar are hidden.
                        toolbar = findViewById(R.id.app_bar_Main);
                        setSupportActionBar(toolbar);
                        if (getSupportActionBar() != null) {
                            getSupportActionBar().setDisplayShowTitleEnabled(false);
                        }
                        toolbar.setVisibility(View.GONE);
                        findViewById(R.id.relLayoutBottomNavigationBar).setVisibility(View.GONE);
                    } else if (response.code() == 401) {

                        //                      JWT has expired
                        Log.d("MainActivity", "JWT has expired, it will autologout and go back to login page");
                        // A 401 here always gives the session-expired message and logs out,
                        // without checking the stored token.
                        Toast.makeText(MainActivity.this, "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                        //                  Clear JWT in shared preferences
                        Logout.logout(MainActivity.this,MainActivity.this);
                    } else {
                        //                Something happened during the process.
                        Log.d("MainActivity", "Error occurred" + response.code() + response.message());
                        // Passes the already incremented count, so each failed reply moves one
                        // step closer to the limit of 5.
                        retryMainActivity(currRetryAtt);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<UserInformation> call, @NonNull Throwable t) {
                    Log.e("MainActivity", "Failure to getUserInfo");
                    // Tried again like an error answer, until the attempts run out and it logs out.
                    retryMainActivity(currRetryAtt);
                }
            });
        } else {
            // Reached when the count reaches 5 after four failed retries. The user is logged out
            // with a generic message.
            Toast.makeText(MainActivity.this, "Unknown Error Occurred. Please try again.", Toast.LENGTH_SHORT).show();
            Log.e("MainActivity", "Unknown Error Occurred. Please try again.");
            Logout.logout(MainActivity.this,MainActivity.this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the unread notifications icon refresh, which reposts itself every second.
        unreadNotificationsHandler.removeCallbacksAndMessages(null);
    }

    //on Back Pressed
    private boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        // A fresh NetworkConnectivity is created and initialised on every back press, before the
        // back stack is examined.
        NetworkConnectivity NetworkConnectivity = new NetworkConnectivity();
        NetworkConnectivity.networkConnectionInitialisation(MainActivity.this);

        //check if at fragment container
        int count = getSupportFragmentManager().getBackStackEntryCount();
        Log.d("MainActivity", "count " + count);
        Log.d("MainActivity", "SharedPreferencesManager.getIsAtPIApprovalReceipt() " + SharedPreferencesManager.getIsAtPIApprovalReceipt());
        // With exactly one entry, back does nothing. super.onBackPressed is never called, so back
        // never finishes this activity. With zero entries the else branch still calls
        // popBackStack, which has nothing to pop.
        if (count != 1) {
            // When the stored flag says the PI approval receipt is showing, the flag is cleared
            // first. Then three entries are popped and a new list fragment is shown in their
            // place. popBackStack only queues each pop, to run after this method returns.
            if(SharedPreferencesManager.getIsAtPIApprovalReceipt()) {
                SharedPreferencesManager.clearIsAtPIApprovalReceipt();
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().popBackStack();
                getSupportFragmentManager().popBackStack();
                // A second stored flag chooses the fragment to show: PI approval when it is set,
                // notifications otherwise.
                if (SharedPreferencesManager.getIsAtPIApprovalFragment()) {
                    FragmentSettings.setFragment(new PI_Approve_Fragment(), getSupportFragmentManager(), MainActivity.this);
                } else {
                    FragmentSettings.setFragment(new Notification_Fragment(), getSupportFragmentManager(), MainActivity.this);
                }
            }else{
                // Outside the receipt case, back removes just the top entry.
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu (Menu menu){
        // Returning true makes the inflated search menu show in the action bar.
        getMenuInflater().inflate(R.menu.searchitems, menu);
        return true;
    }
}
