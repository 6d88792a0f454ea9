/*
 * Small static helpers shared by the IM SDK: Java serialization that yields null on any failure,
 * null-tolerant reads from org.json and Gson objects that fall back to 0, null or false, and a
 * reverse search over a list using a caller-supplied Condition. None of them keep state.
 */
package com.galvonex.imsdk.utils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.json.JSONObject;

public class IMSdkUtils {
    public interface Condition<T> {
        boolean matches(T t);
    }

    /**
     * Returns null instead of throwing when serialization fails, so callers must handle a null
     * array.
     */
    public static byte[] serialize(Serializable object) {
        try {
            return SerializationUtils.serialize(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A missing key or a JSON null both give 0; a value that is not an int still throws from
     * getInt.
     */
    public static int getJsonInt(JSONObject json, String key) throws Exception {
        if (json.has(key) && !json.isNull(key)) {
            return json.getInt(key);
        } else {
            return 0;
        }
    }

    /**
     * A missing key or a JSON null both give null rather than the string "null".
     */
    public static String getJsonString(JSONObject json, String key) throws Exception {
        if (json.has(key) && !json.isNull(key)) {
            return json.getString(key);
        } else {
            return null;
        }
    }

    /**
     * False for a null or JSON-null object, a null key, a missing key or a JSON-null value; true
     * only for a present non-null value.
     */
    public static boolean hasJsonKey(JsonObject json, String key) {
        return json != null && !json.isJsonNull() && key != null && json.has(key) && !json.get(key).isJsonNull();
    }

    /**
     * 从后往前查找第一个满足条件的元素
     */
    public static <T> T findLast(@NonNull List<T> list, @NonNull Condition<T> condition) {
        // Scans from the end, so for [1, 2, 3, 4] with an "is odd" test it checks 4 and then 3,
        // returning 3. It returns null if nothing matches or the list is empty.
        for (int i = list.size() - 1; i >= 0; i--) {
            T t = list.get(i);
            if (condition.matches(t)) return t;
        }
        return null;
    }
}
