/*
 * Static facade that stores the accessibility configuration's location and version under two keys
 * through one shared helper; until init creates that helper, reads return "" and writes are
 * dropped.
 */
package com.galvonex.downloadsdk.sharepref;

public class DownloadSharePreferences {
    private static SharePrefHelper preferences = null;

    public static String getLocation() {
        return getString("accessibility_location");
    }

    public static String getVersion() {
        return getString("accessibility_version");
    }

    public static String getString(String key) {
        if (preferences == null) {
            return "";
        }
        return preferences.getString(key, "");
    }

    public static void init() {
        if (preferences == null) {
            preferences = new SharePrefHelper();
        }
    }

    public static void putString(String key, String value) {
        if (preferences == null) {
            return;
        }
        // commit writes synchronously, so the value is persisted before the calling network
        // callback continues.
        preferences.getEditor().putString(key, value).commit();
    }

    public static void setLocation(String location) {
        putString("accessibility_location", location);
    }

    public static void setVersion(String version) {
        putString("accessibility_version", version);
    }
}
