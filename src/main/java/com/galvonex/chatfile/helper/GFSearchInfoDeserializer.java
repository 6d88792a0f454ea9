/*
 * Gson deserializer that turns one search-hit JSON object into a GFSearchInfo, with group,
 * message, sender and highlight fields. A field is filled only when GFSearchResult.isValueNotNull
 * accepts its key, so absent keys leave it at its default. Nested objects go back through the Gson
 * context, so any adapters registered for Group and RecMessageItem apply to them.
 */
package com.galvonex.chatfile.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.search.base.SearchModuleDelegate;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GFSearchInfoDeserializer implements JsonDeserializer<GFSearchInfo> {
    @Override
    public GFSearchInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GFSearchInfo searchResult = new GFSearchInfo();

        JsonObject jsonObject = json.getAsJsonObject();

        if (GFSearchResult.isValueNotNull(jsonObject, "group")) {
            searchResult.group = (Group) context.deserialize(jsonObject.get("group"),
                    Group.class);
        }

        if (GFSearchResult.isValueNotNull(jsonObject, "message")) {
            searchResult.message = (RecMessageItem) context.deserialize(jsonObject.get("message"),
                    RecMessageItem.class);
            // parseParam runs on the new message before the sender lookup below reads its type and
            // sender ID.
            searchResult.message.parseParam();
            // For message types 8 and 15 the sender is looked up by fromUserId through the search
            // module. If no person is found, the person field is left as it was.
            if (searchResult.message != null
                    && (searchResult.message.msgType == 8 || searchResult.message.msgType == 15)) {
                PersonDetail person = SearchModuleDelegate.getInstance().getPersonById(searchResult.message.fromUserId);
                if (person != null) {
                    searchResult.person = person;
                }
            }
        }

        if (GFSearchResult.isValueNotNull(jsonObject, "highlight")) {
            searchResult.highlight = new ArrayList<>();
            JsonArray array = jsonObject.get("highlight").getAsJsonArray();
            // Elements are copied as strings in array order, so an empty array gives an empty list
            // rather than null.
            for (int i = 0; i < array.size(); i++) {
                searchResult.highlight.add(array.get(i).getAsString());
            }
        }

        return searchResult;
    }
}
