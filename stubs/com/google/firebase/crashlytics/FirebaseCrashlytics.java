// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics: crash
// reports go to Google's servers, which cannot be had here. Custom keys and the user id go nowhere;
// log lines go to the device log. Nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCustomKey(String key, String value) {
    }

    public void setUserId(String identifier) {
    }

    public void log(String message) {
        Log.d("FirebaseCrashlytics", message);
    }
}
