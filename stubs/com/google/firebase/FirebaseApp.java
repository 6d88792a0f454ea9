// Stand-in for Firebase's com.google.firebase.FirebaseApp: the app's Firebase project settings
// (google-services) are not in the tree, and the services it connects to (crash reporting) are
// Google's servers, which cannot be had here. initializeApp connects nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    private FirebaseApp() {
    }

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
