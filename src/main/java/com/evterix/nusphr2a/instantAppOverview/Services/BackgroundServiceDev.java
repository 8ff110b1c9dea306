package com.evterix.nusphr2a.instantAppOverview.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.evterix.nusphr2a.instantAppOverview.Objects.ListsObject;
import com.evterix.nusphr2a.instantAppOverview.Objects.Role;
import com.evterix.nusphr2a.instantAppOverview.Objects.UserProfile;
import com.evterix.nusphr2a.instantAppOverview.Preferences.SharedPreferencesManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps UserProfile's unread-notification flag current while a JWT is stored, by asking the server
 * for the current role's notifications every few seconds. MainActivity shows the flag; this
 * service does no UI work.
 */
public class BackgroundServiceDev extends Service {

    private static final long POLL_INTERVAL_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refreshUnreadNotifications();
            handler.postDelayed(this, POLL_INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A second start request does not add a second polling loop.
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void refreshUnreadNotifications() {
        // Logout removes the stored JWT, so polling pauses until the next sign-in.
        String jwt = new SharedPreferencesManager(this).getJWT();
        if (jwt == null || UserProfile.getCurrentRole() == null) {
            return;
        }
        Role role = new Role(UserProfile.getCurrentRoleId(UserProfile.getCurrentRole()));
        RetrofitApiUtils.getRetrofitInterfaceWithJwt(jwt).getNotifications(role).enqueue(new Callback<ListsObject>() {
            @Override
            public void onResponse(@NonNull Call<ListsObject> call, @NonNull Response<ListsObject> response) {
                if (response.code() == 200 && response.body() != null) {
                    boolean unread = response.body().getRequests() != null && !response.body().getRequests().isEmpty();
                    UserProfile.setUnreadNotifications(unread);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ListsObject> call, @NonNull Throwable t) {
                Log.e("BackgroundServiceDev", "Unable to get notifications");
            }
        });
    }
}
