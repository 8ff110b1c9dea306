/*
 * Ends the user session in one of two ways. The first overload sends a logout request carrying the
 * stored IP address and only logs the result. Both overloads then finish the activity, remove all
 * web cookies, delete the saved JWT and start the login screen. The second overload makes no
 * server call.
 */
package com.evterix.nusphr2a.instantAppOverview.Services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.evterix.nusphr2a.instantAppOverview.Activity_Login;
import com.evterix.nusphr2a.instantAppOverview.Objects.StringPOJO;
import com.evterix.nusphr2a.instantAppOverview.Objects.UpdateResponse;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Logout {
    public static void logout(Context context, Activity activity)
    {
        // The client is built with the current token, so the logout request carries the bearer
        // header.
        RetrofitApiInterface call = RetrofitApiUtils.getRetrofitInterfaceWithJwt(UserProfile.getJwt());
        StringPOJO ipStringPOJO = new StringPOJO(UserProfile.getIpAddress());
        Call<UpdateResponse> logoutUserCall = call.logoutUser(ipStringPOJO);
        // enqueue returns at once, so the local cleanup below runs without waiting for the server;
        // either outcome is only logged.
        logoutUserCall.enqueue(new Callback<UpdateResponse>() {
            @Override
            public void onResponse(@NonNull Call<UpdateResponse> call, @NonNull Response<UpdateResponse> response) {
                Log.d("Logout", "Logged out");
            }

            @Override
            public void onFailure(@NonNull Call<UpdateResponse> call, @NonNull Throwable t) {
                Log.e("Logout", "Fail to logout");
            }
        });
        // finish does not end this method; the cleanup and the startActivity below still run on
        // the finishing activity.
        activity.finish();
        // When logout -> Clean the cookies as well
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();
        // To remove the JWT in the shared Preferences
        new SharedPreferencesManager(context).clearJWT();
        activity.startActivity(new Intent(activity, Activity_Login.class));
    }

    /**
     * boolVal is never read; choosing this overload only skips the server call.
     */
    public static void logout(Context context, Activity activity, boolean boolVal){
        activity.finish();

        // When logout -> Clean the cookies as well
        CookieSyncManager.createInstance(context);
        CookieManager.getInstance().removeAllCookie();

        // To remove the JWT in the shared Preferences
        new SharedPreferencesManager(context).clearJWT();
        activity.startActivity(new Intent(activity, Activity_Login.class));
    }
}
