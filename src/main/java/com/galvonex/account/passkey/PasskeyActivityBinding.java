/*
 * Reattaches the passkey plugins on a FlutterBoostFixedActivity: the given activity if it is one,
 * otherwise FlutterBoost's current activity if that is one. When neither is, only a skip line
 * naming the given activity's class, or null, is logged.
 */
package com.galvonex.account.passkey;

import android.app.Activity;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.flutter.FlutterBoostFixedActivity;
import com.galvonex.logsdk.YZJLog;

public final class PasskeyActivityBinding {

    private PasskeyActivityBinding() {
    }

    public static void ensureAttached(Activity activity) {
        if (activity instanceof FlutterBoostFixedActivity) {
            ((FlutterBoostFixedActivity) activity).reattachPasskeyPlugins();
            return;
        }
        Activity topActivity = FlutterBoost.instance().currentActivity();
        if (topActivity instanceof FlutterBoostFixedActivity) {
            ((FlutterBoostFixedActivity) topActivity).reattachPasskeyPlugins();
            return;
        }
        YZJLog.infoWithTag(
                "Passkey",
                "ensureAttached_skip activity="
                        + (activity != null ? activity.getClass().getSimpleName() : "null")
        );
    }
}
