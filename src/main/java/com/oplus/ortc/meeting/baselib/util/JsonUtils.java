/*
 * Converts between JSON and objects through one shared Gson instance.
 */
package com.oplus.ortc.meeting.baselib.util;

import com.google.gson.Gson;

/**
 * JSON to objects with Gson.
 */
public final class JsonUtils {
    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    /**
     * For generic targets, e.g. a Type from Gson's TypeToken for List<String>.
     */
    public static <T> T fromJson(String json, java.lang.reflect.Type type) {
        return GSON.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
