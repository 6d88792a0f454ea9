// Stand-in for Firebase Crashlytics' com.google.firebase.crashlytics.FirebaseCrashlytics: crash
// reports go to Google's servers, which cannot be had here. The keys, user id and log lines the app
// sets are kept for the process (and logged), and nothing is sent.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private final Map<String, String> customKeys = new LinkedHashMap<>();
    private final List<String> logLines = new ArrayList<>();
    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public synchronized void setUserId(String identifier) {
        userId = identifier;
    }

    public synchronized void log(String message) {
        logLines.add(message);
        Log.d(TAG, message);
    }
}
