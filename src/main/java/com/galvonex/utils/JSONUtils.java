/*
 * Static helpers over org.json that copy an object's string-valued entries into a map, put a value
 * while ignoring JSONException, and parse text into an array or object, returning null when
 * parsing fails.
 */
package com.galvonex.utils;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    public static Map<String, String> toStringMap(@NonNull JSONObject jsonObject) {
        Map<String, String> map = new HashMap<>();
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
            String key = it.next();
            Object object = jsonObject.opt(key);
            // Only String values are kept; numbers, booleans, nested objects and JSON null are
            // skipped, so {"a":"x","b":1} yields {a=x}.
            if (object instanceof String) {
                map.put(key, (String) object);
            }
        }
        return map;
    }

    public static void putSafely(@NonNull JSONObject json, @NonNull String key, Object object) {
        try {
            json.put(key, object);
        } catch (JSONException e) {
        }
    }

    public static JSONArray parseArray(String json) {
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject parseObject(String json){
        try{
            return new JSONObject(json);
        }catch (Exception e){
            return null;
        }
    }
}
