package com.dornemex.eas.eclite.model.desrializer;

import com.google.gson.JsonObject;

/**
 * Helpers for Gson JSON objects.
 */
public class JsonObjectUtils {

    /**
     * True when the object has the key with a value other than JSON null.
     */
    public static boolean isValueNotNull(JsonObject object, String key) {
        return object != null && object.has(key) && !object.get(key).isJsonNull();
    }
}
