package com.galvonex.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON to objects and back with Gson. A list is read from a JSON array text; a null, empty or
 * malformed text gives an empty list.
 */
public final class GsonTools {

    private static final Gson GSON = new Gson();

    private GsonTools() {
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return jsonToList(GSON, json, clazz);
    }

    public static <T> List<T> jsonToList(String json, Class<T> clazz) {
        return jsonToList(GSON, json, clazz);
    }

    public static <T> List<T> jsonToList(Gson gson, String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonArray()) {
                return list;
            }
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                list.add(gson.fromJson(item, clazz));
            }
        } catch (RuntimeException e) {
            list.clear();
        }
        return list;
    }

    public static <T> List<T> gsonFormatToList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> List<T> fromJsonToList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> List<T> fromJsonArray(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
