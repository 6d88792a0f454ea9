package com.galvonex.chatfile.helper;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.chatfile.data.response.GFSearchInfo;
import com.galvonex.chatfile.data.response.GFSearchResult;

import java.lang.reflect.Type;

/**
 * Reads a group file search page. count, hasMore and keyword keep their defaults when missing or
 * null; each "list" element goes through the context, so GFSearchInfoDeserializer reads it.
 * Elements that read as null are dropped, and infoList is never null.
 */
public class GFSearchWrapperDeserializer implements JsonDeserializer<GFSearchResult> {
    @Override
    public GFSearchResult deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        GFSearchResult result = new GFSearchResult();
        if (json == null || !json.isJsonObject()) {
            return result;
        }
        JsonObject jsonObject = json.getAsJsonObject();

        if (GFSearchResult.isValueNotNull(jsonObject, "count")) {
            result.count = jsonObject.get("count").getAsInt();
        }
        if (GFSearchResult.isValueNotNull(jsonObject, "hasMore")) {
            result.hasMore = jsonObject.get("hasMore").getAsBoolean();
        }
        if (GFSearchResult.isValueNotNull(jsonObject, "keyword")) {
            result.keyword = jsonObject.get("keyword").getAsString();
        }
        if (GFSearchResult.isValueNotNull(jsonObject, "list") && jsonObject.get("list").isJsonArray()) {
            JsonArray array = jsonObject.get("list").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                GFSearchInfo info = context.deserialize(array.get(i), GFSearchInfo.class);
                if (info != null) {
                    result.infoList.add(info);
                }
            }
        }
        return result;
    }
}
