/*
 * Starts Firebase crash reporting and, when a job number is known, sets it as the Crashlytics user
 * id.
 */
package com.galvonex.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melvenix.android.data.prefs.UserPrefs;
import com.dornemex.eas.eclite.model.Me;

public class FirebaseUtil {

    public static void initCrashReporting(Context context) {
        // FirebaseApp must be initialized before FirebaseCrashlytics.getInstance() is used below.
        FirebaseApp.initializeApp(context);
        FirebaseCrashlytics.getInstance().setCustomKey("int_key", "50");
        String jobNum = Me.get().jobNo;
        // Falls back to the stored input job number when the current user has none; with neither,
        // no user id is set.
        if (TextUtils.isEmpty(jobNum)) {
            jobNum = UserPrefs.getInputJobNo();
        }

        if (!TextUtils.isEmpty(jobNum)) {
            FirebaseCrashlytics.getInstance().setUserId(jobNum);
        }
        FirebaseCrashlytics.getInstance().log("Higgs-Boson detected! Bailing out");
    }
}
