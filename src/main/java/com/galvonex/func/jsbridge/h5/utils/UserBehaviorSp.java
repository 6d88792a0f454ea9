/*
 * Stores two boolean flags, keyed by the public constants, in one preferences file reached through
 * a lazily created SharedPrefsHelper that every accessor shares. clear() wipes that whole file,
 * both flags included, and commits at once.
 */
package com.galvonex.func.jsbridge.h5.utils;

import com.melvenix.android.util.SharedPrefsHelper;

public class UserBehaviorSp {
    private static final String AD_PREFS_NAME = "user_behavior_sp";
    public static final String GET_DUID_DIALOG_FLAG = "device_duid_flag";
    public static final String GET_DEVICE_INFO_DIALOG_FLAG = "device_info_flag";

    private static SharedPrefsHelper mADPrefs = null;

    /**
     * Created on first use and kept in the static field, so every later call goes through the same
     * helper.
     */
    private static SharedPrefsHelper getInstance() {
        if (mADPrefs == null)
            mADPrefs = new SharedPrefsHelper(AD_PREFS_NAME);

        return mADPrefs;
    }

    public static void clear() {
        getInstance().edit().clear().commit();
    }

    public static boolean getDUIDDialogFlag() {
        return getInstance().getBoolean(GET_DUID_DIALOG_FLAG);
    }

    public static void setDUIDDialogFlag(boolean flag) {
        getInstance().putBoolean(GET_DUID_DIALOG_FLAG, flag);
    }

    public static boolean getDeviceDialogFlag() {
        return getInstance().getBoolean(GET_DEVICE_INFO_DIALOG_FLAG);
    }

    public static void setDeviceDialogFlag(boolean flag) {
        getInstance().putBoolean(GET_DEVICE_INFO_DIALOG_FLAG, flag);
    }

}
