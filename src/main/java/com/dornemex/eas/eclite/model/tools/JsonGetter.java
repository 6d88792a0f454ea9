package com.dornemex.eas.eclite.model.tools;

import org.json.JSONObject;

/**
 * Reads values of the server's JSON. A missing key and JSON null give null, 0 or false, and so does
 * a value that cannot be read as the type asked for.
 */
public final class JsonGetter {

    private JsonGetter() {
    }

    public static String getString(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static int getInt(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return 0;
        }
        return json.optInt(key, 0);
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (json == null || json.isNull(key)) {
            return false;
        }
        return json.optBoolean(key, false);
    }
}
