/*
 * Shows a splash screen, makes sure the dev background service is running, and after a 400 ms
 * delay either waits for a manual login tap or tries to resume a stored session. The delayed
 * runnable stores Firebase and profile data in the static UserProfile and clears two approval
 * entries from SharedPreferencesManager. If no JWT is stored, the login button is armed straight
 * away. Otherwise a Retrofit login call carrying that JWT decides the next screen: 201 opens
 * MainActivity, 401 logs out and opens Activity_Login. Any other answer, or a failure, leaves the
 * button to start a manual login.
 */
package com.evterix.nusphr2a.instantAppOverview;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.evterix.nusphr2a.instantAppOverview.Objects.NewUserInformationObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserInformation;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;
import com.evterix.nusphr2a.instantAppOverview.Services.BackgroundService;
import com.evterix.nusphr2a.instantAppOverview.Services.BackgroundServiceDev;
import com.evterix.nusphr2a.instantAppOverview.Services.ImageManager;
import com.evterix.nusphr2a.instantAppOverview.Services.Logout;
import com.evterix.nusphr2a.instantAppOverview.Services.RetrofitApiUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.Objects;

import retrofit2.Call;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private AVLoadingIndicatorView Loading;
    private SharedPreferencesManager SharedPreferencesManager;

    //check whether the given service is currently running
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        Log.i("SplashActivity", "Start running the service");
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Log.d("SplashActivity", "manager got the SystemService");
        Log.d("SplashActivity", "manager got the " + manager.getRunningServices(Integer.MAX_VALUE).size() + " of RunningService");
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            Log.d("SplashActivity", "Name of the service class is :" + serviceClass.getName());
            Log.d("SplashActivity", "Get the class name of the service is :" + service.service.getClassName());
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.i("SplashActivity", "End with Service");
                return true;
            }
        }
        Log.i("SplashActivity", "End without Service");
        return false;
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Log.i("SplashActivity", "Create a new Splash");
        super.onCreate(savedInstanceState);
        Log.d("SplashActivity", "Create content View for Splash");
        setContentView(R.layout.activity_splash);
        Log.d("SplashActivity", "Complete Create content View for Splash");

        //start the background service if it is not running yet
        if ("".equals("prod")) {
            if (!isMyServiceRunning(BackgroundService.class)) {
                startService(new Intent(getBaseContext(), BackgroundService.class));
            }
        } else {
            Log.d("SplashActivity", "Check service is it running now ? : " + isMyServiceRunning(BackgroundServiceDev.class));
            // The running check gates startService, so a service that is already live is not
            // started a second time from here.
            if (!isMyServiceRunning(BackgroundServiceDev.class)) {
                Log.d("SplashActivity", "start the service on BackgroundServiceDev");
                startService(new Intent(getBaseContext(), BackgroundServiceDev.class));
            }
        }

        //hide the action bar
        if (getActionBar() != null) {
            getActionBar().hide();
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        //get the display metrics
        Log.d("SplashActivity", "Detect the display of the device");
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        Log.d("SplashActivity", "The display is WIDTH : " + displayMetrics.widthPixels + ", HEIGHT : " + displayMetrics.heightPixels);

        ImageView background = findViewById(R.id.splashBackgroundView);
        Log.d("SplashActivity", "Start implementing the appear of the splash background display");
        // The screen's pixel size is passed as the target decode size, so on a 1080×1920 display
        // the background is decoded against 1080 by 1920 rather than at the drawable's own size.
        background.setImageBitmap(
                ImageManager.decodeSampledBitmapFromResource(getResources(), R.drawable.login_bg, displayMetrics.widthPixels, displayMetrics.heightPixels, 1.0f));
        Log.d("SplashActivity", "End implementing the appear of the splash background display");

        Loading = findViewById(R.id.Loading);
        // Built after setContentView and before the delayed runnable, which reads this field and
        // the Loading field when it fires.
        SharedPreferencesManager = new SharedPreferencesManager(this);
        // new Handler() binds to the main looper here, so the runnable runs on the UI thread 400
        // ms later, after onPostResume has already hidden Loading once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Loading.show();

                Log.d("SplashActivity", "Clear the web URL cache for user to login");
                Log.d("SplashActivity", "Complete the web URL cache for user to login");

                //config and implement findInstanceID to get pushNotification token
                Log.d("SplashActivity", "Implementing FireBaseApp");
                FirebaseApp.initializeApp(SplashActivity.this);
                // With no executor given, the listener runs on the main thread whenever the
                // instance-ID task finishes, which may be after the code below has already run.
                FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        Log.d("SplashActivity", "onComplete in getInstance is completed");
                        // On failure no token is stored, so UserProfile keeps whatever push token
                        // it held before.
                        if (!task.isSuccessful()) {
                            Log.w("Splash", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        String token = Objects.requireNonNull(task.getResult()).getToken();
                        UserProfile.setPushNotificationToken(token);
                        Log.d("SplashActivity", "the token for the Firebase Instanced ID Result is : " + (token != null ? "received" : "null"));
                    }
                });
                Log.d("SplashActivity", "End Implementing FireBaseApp");
                Log.d("SplashActivity", "Set the default image into user profile");
                UserProfile.setDefaultPicture(BitmapFactory.decodeResource(getResources(), R.drawable.default_image));
                Log.d("SplashActivity", "Getting IP Address for the application");
                UserProfile.setIpAddress("");
                // Both approval-related preference entries are reset on every launch, inside the
                // delayed runnable.
                SharedPreferencesManager.clearIsAtPIApprovalReceipt();
                SharedPreferencesManager.clearApprovingPIPosition();

                // A null JWT means no stored session, so the code takes the manual-login path. Any
                // non-null value is sent to the server for checking.
                final String jwtLogin = SharedPreferencesManager.getJWT();
                Log.d("SplashActivity", "JWT is " + (jwtLogin != null ? "present" : "null"));

                if (jwtLogin == null) {
                    ImageButton buttonLogin = findViewById(R.id.LoginButton);

                    // The spinner is hidden and nothing navigates by itself; the screen waits for
                    // a tap on the login button.
                    Loading.hide();

                    buttonLogin.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Loading.show();
                            Log.d("SplashActivity", "Start going to Activity_Login");
                            startActivity(new Intent(getApplicationContext(), Activity_Login.class));
                        }
                    });
                } else {
                    // The request body is built from UserProfile's IP address and push token as
                    // they stand at the moment this line runs.
                    Call<UserInformation> callForLoginService = RetrofitApiUtils.getRetrofitInterfaceWithJwt(jwtLogin).login(new NewUserInformationObject(UserProfile.getIpAddress(), UserProfile.getPushNotificationToken()));
                    // Shared by both Retrofit callbacks, so the login button behaves the same
                    // after any response or failure.
                    final View.OnClickListener signInByHand = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Loading.show();
                            startActivity(new Intent(getApplicationContext(), Activity_Login.class));
                        }
                    };

                    // enqueue returns at once. Retrofit on Android delivers these callbacks on the
                    // main thread, which is why they can touch views and start activities.
                    callForLoginService.enqueue(new retrofit2.Callback<UserInformation>() {
                        @Override
                        public void onResponse(@NonNull Call<UserInformation> call, @NonNull Response<UserInformation> response) {
                            Log.d("SplashActivity", "The response code for login is " + response.code());
                            // The button is rewired before the status check, so it already works
                            // if the code is neither 201 nor 401. In that case the splash stays on
                            // screen with the spinner still shown.
                            ImageButton buttonLogin = findViewById(R.id.LoginButton);
                            buttonLogin.setOnClickListener(signInByHand);
                            if (response.code() == 201) {
                                Log.d("SplashActivity", "Set JWT at UserProfile");
                                // The JWT is read from preferences again at response time and
                                // copied into the static UserProfile for later screens.
                                UserProfile.setJwt(SharedPreferencesManager.getJWT());
                                Log.d("SplashActivity", "Start going to the MainActivity");
                                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            } else if (response.code() == 401) {
                                Log.d("SplashActivity", "JWT has expired, it will go to the login page");
                                Toast.makeText(SplashActivity.this, "Session has expired, please login again", Toast.LENGTH_SHORT).show();
                                // Logout runs before the login screen is started, so the expired
                                // session is handled first.
                                Logout.logout(SplashActivity.this, SplashActivity.this);
                                startActivity(new Intent(getApplicationContext(), Activity_Login.class));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<UserInformation> call, @NonNull Throwable t) {
                            Log.e("SplashActivity", "Failure to getUserInfo");
                            // Without an answer the session can't resume: sign in by hand.
                            Loading.hide();
                            findViewById(R.id.LoginButton).setOnClickListener(signInByHand);
                        }
                    });
                }
            }
        }, 400);

        Log.i("Splash", "Complete create new Splash");
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Loading.hide();
    }
}
