/*
 * Stand-in for Firebase's FirebaseApp: push messaging needs Google's servers, which can't be had
 * here. It only keeps the application context for the stand-in FirebaseInstanceId.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static Context applicationContext;

    public static FirebaseApp initializeApp(Context context) {
        applicationContext = context.getApplicationContext();
        return new FirebaseApp();
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
