/*
 * Static helpers over one shared Gson instance: they read JSON into a Class, or into a TypeToken
 * for generic types, write any object as JSON, and wrap a parsed JSON object in GsonObject.
 */
package com.galvonex.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

/**
 * Json 工具类, 封装Gson方法，直接转换对象
 */
public final class GsonUtils {

    public static final Gson gson = new Gson();

    public static <T> T fromJsonElement(JsonElement json, Class<T> t) {
        return gson.fromJson(json, t);
    }

    public static <T> T fromJsonWithType(String json, TypeToken<T> typeToken) {
        return gson.fromJson(json, typeToken);
    }

    public static <T> T fromJson(String json, Class<T> classz) {
        return gson.fromJson(json, classz);
    }

    public static GsonObject parseObject(String json) {
        // getAsJsonObject throws IllegalStateException when the text parses to an array or a
        // primitive instead of an object.
        JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
        return new GsonObject(jsonObject);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
