// Stand-in for Firebase's com.google.firebase.FirebaseApp: the app's Firebase project settings
// (google-services) are not in the tree, and the services it connects to (crash reporting) are
// Google's servers, which cannot be had here. initializeApp keeps the context; nothing connects.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp instance;

    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
