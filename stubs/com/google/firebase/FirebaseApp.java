package com.google.firebase;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Firebase's FirebaseApp (no served build fits here): the called member only.
 */
public class FirebaseApp {
    private static FirebaseApp instance = null;

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            // Always created; Firebase gives null without options.
            instance = new FirebaseApp();
            Log.i("FirebaseApp", "initialized for " + context.getPackageName());
        }
        return instance;
    }
}
