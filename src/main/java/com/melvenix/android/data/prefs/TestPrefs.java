/*
 * Holds debug and test switches in one fixed SharedPrefsHelper store named "TEST_PREFS",
 * independent of team and user. The notify style is also cached in memory after its first read.
 */
package com.melvenix.android.data.prefs;

import com.melvenix.android.util.SharedPrefsHelper;

public class TestPrefs {

    private static final SharedPrefsHelper testPrefsHelper = new SharedPrefsHelper("TEST_PREFS");

    public static boolean isMonkeyTest() {
        return getPrefsHelper().getBooleanOrDefault("monkeyTest", false);
    }

    public static void setMonkeyTest(boolean monkeyTest) {
        getPrefsHelper().putBoolean("monkeyTest", monkeyTest);
    }


    public static SharedPrefsHelper getPrefsHelper() {
        return testPrefsHelper;
    }


    public static boolean isDbShowDialog() {
        return getPrefsHelper().getBooleanOrDefault("dbShowDialog", false);
    }

    public static void setDbShowDialog(boolean dbShowDialog) {
        getPrefsHelper().putBoolean("dbShowDialog", dbShowDialog);
    }

    /**
     * In-memory copy of the notify style; 0 means not loaded yet.
     */
    private static int cachedNotifyStyleType;

    public static int getNotifyStyleType() {
        return getPrefsHelper().getIntOrDefault("NotifyStyleType", 1);
    }

    public static void setNotifyStyleType(int styleId) {
        cachedNotifyStyleType = styleId;
        getPrefsHelper().putInt("NotifyStyleType",  styleId);
    }

    public static boolean isNotifyStyleTypeOne() {
        // A stored style of 0 cannot be told apart from "not loaded", so it is reread from storage
        // on every call; with nothing stored the style is 1.
        if (cachedNotifyStyleType == 0) {
            cachedNotifyStyleType = getNotifyStyleType();
        }
        return cachedNotifyStyleType == 1;
    }
}
