/*
 * Saves and reads one long check time in the private qBar_setting preferences file.
 */
package com.tencent.scanlib.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    public static long getCheckTime(Context context) {
        SharedPreferences qbarSetting = context.getSharedPreferences("qBar_setting", Context.MODE_PRIVATE);
        // Returns 1 when no check time has been saved yet.
        return qbarSetting.getLong("check_time", 1L);
    }

    public static void setCheckTime(Context context, long checkTime) {
        try {
            SharedPreferences qbarSetting = context.getSharedPreferences("qBar_setting", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = qbarSetting.edit();
            edit.putLong("check_time", checkTime);
            // apply writes asynchronously. Any exception in this method is caught and logged, so
            // the caller never sees one.
            edit.apply();
        } catch (Exception e) {
            LogHelper.getInstance().error("SharedPreferencesUtils", "setCheckTime error: " + e.getLocalizedMessage());
        }
    }
}
