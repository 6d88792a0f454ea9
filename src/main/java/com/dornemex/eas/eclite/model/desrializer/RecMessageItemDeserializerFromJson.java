/*
 * Lets Gson build messages by turning each element back into JSON text and parsing it with
 * RecMessageItem.parse, so both paths read a message the same way.
 */
package com.dornemex.eas.eclite.model.desrializer;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads a message with Gson through RecMessageItem.parse.
 */
public class RecMessageItemDeserializerFromJson implements JsonDeserializer<RecMessageItem> {

    @Override
    public RecMessageItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            return RecMessageItem.parse(new JSONObject(json.toString()));
        } catch (Exception e) {
            // Wraps any failure from org.json or parse in a JsonParseException with the cause.
            throw new JsonParseException(e);
        }
    }
}
