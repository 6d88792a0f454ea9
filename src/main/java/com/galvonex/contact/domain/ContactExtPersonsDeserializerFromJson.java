/*
 * Gson deserializer that builds a ContactExtPersons by hand: it reads updateTime, then turns each
 * element of persons into a fresh PersonDetail with only the listed fields set. Missing or null
 * string fields become null through text, and a missing or non-array persons gives an empty list.
 */
package com.galvonex.contact.domain;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads {"updateTime": ..., "persons": [{id, name, pinyin, contactName, defaultPhone, sortLetter,
 * ctFlag, contactUserStatus}, ...]}.
 */
public class ContactExtPersonsDeserializerFromJson implements JsonDeserializer<ContactExtPersons> {

    @Override
    public ContactExtPersons deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        // getAsJsonObject throws IllegalStateException when the root, or a persons element below,
        // is not a JSON object.
        JsonObject object = json.getAsJsonObject();
        ContactExtPersons result = new ContactExtPersons();
        result.updateTime = text(object, "updateTime");
        JsonArray persons = object.has("persons") && object.get("persons").isJsonArray()
                ? object.getAsJsonArray("persons") : new JsonArray();
        for (JsonElement element : persons) {
            JsonObject item = element.getAsJsonObject();
            PersonDetail person = new PersonDetail();
            person.id = text(item, "id");
            person.name = text(item, "name");
            person.pinyin = text(item, "pinyin");
            person.contactName = text(item, "contactName");
            person.defaultPhone = text(item, "defaultPhone");
            person.sortLetter = text(item, "sortLetter");
            // A missing or null ctFlag gives 0; a value that is not a number makes getAsInt throw
            // NumberFormatException.
            person.ctFlag = item.has("ctFlag") && !item.get("ctFlag").isJsonNull() ? item.get("ctFlag").getAsInt() : 0;
            person.contactUserStatus = text(item, "contactUserStatus");
            result.persons.add(person);
        }
        return result;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        // getAsString gives the text of any primitive, so a number 12 comes back as "12"; a nested
        // object makes it throw.
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
