/*
 * Keeps boolean flags in the "melvenix_common_ad" shared preferences. One SharedPrefsHelper is
 * built on the first call and reused by every method after that.
 */
package com.melvenix.android.data.prefs;

import com.melvenix.android.util.SharedPrefsHelper;

/**
 * Backed by the "melvenix_common_ad" preferences and created on first use.
 */
public class CommonAdPrefs {

    private static SharedPrefsHelper prefs;

    private static SharedPrefsHelper getPrefs() {
        if (prefs == null) {
           prefs = new SharedPrefsHelper("melvenix_common_ad");
        }
        return prefs;
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs().putBoolean(key ,value);
    }

    /**
     * A missing key reads as false.
     */
    public static boolean getBoolean(String key) {
        return getPrefs().getBooleanOrDefault(key, false);
    }

    public static void clearAll(){
        // commit writes the clear synchronously, removing every flag in the file.
        getPrefs().edit().clear().commit();
    }
}
