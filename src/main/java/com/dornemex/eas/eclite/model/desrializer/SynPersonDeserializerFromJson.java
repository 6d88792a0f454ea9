/*
 * Lets Gson build SynPerson objects by passing each element's JSON text to SynPerson.fromJson.
 */
package com.dornemex.eas.eclite.model.desrializer;

import com.melvenix.android.domain.SynPerson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a synced person with Gson through SynPerson.fromJson.
 */
public class SynPersonDeserializerFromJson implements JsonDeserializer<SynPerson> {

    @Override
    public SynPerson deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // Exceptions are not wrapped here; whatever fromJson throws passes straight to Gson.
        return SynPerson.fromJson(json.toString());
    }
}
