/*
 * Lets Gson build Group objects by handing each element's JSON text to
 * GroupListResponse.parseGroup, so groups read through Gson match the group list's own parsing.
 */
package com.dornemex.eas.eclite.model.desrializer;

import com.dornemex.eas.eclite.message.GroupListResponse;
import com.dornemex.eas.eclite.model.Group;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * Reads a Group with Gson the way the group list reads each of its groups.
 */
public class GroupDeserializerFromJson implements JsonDeserializer<Group> {

    @Override
    public Group deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            return GroupListResponse.parseGroup(new JSONObject(json.toString()));
        } catch (Exception e) {
            // Any failure, including text that org.json rejects, reaches Gson as a
            // JsonParseException carrying the cause.
            throw new JsonParseException(e);
        }
    }
}
