/*
 * Helper that treats a null Activity the same as a finishing one.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.utils;

import android.app.Activity;

public class JSBridgeUtils {

    public static boolean isActivityFinishing(Activity activity) {
        return activity == null || activity.isFinishing();
    }
}
