/*
 * Gson adapter that turns one group JSON object into a SearchInfo tagged with searchType 210. The
 * group itself is decoded through the context as a Group, so it uses whatever adapters the
 * enclosing Gson has for that type. The optional highlights object is then read by hand into a
 * GroupSearchHighlightsResult and into display strings on the SearchInfo. Any failure while
 * reading highlights is logged and swallowed, so the caller still gets the SearchInfo with its
 * group set.
 */
package com.galvonex.search.groupchat.model.remote;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.search.entity.GroupSearchHighlightsResult;
import com.galvonex.search.entity.SearchInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupToSearchInfoDeserializerFromJson implements JsonDeserializer<SearchInfo> {
    @Override
    public SearchInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        SearchInfo searchInfo = new SearchInfo();
        Group group = context.deserialize(json, Group.class);

        searchInfo.searchType = 210;
        searchInfo.group = group;
        // The try covers only highlight parsing. A malformed highlights value, such as one that is
        // not an object, ends here with highlights left unset instead of raising a
        // JsonParseException.
        try {
            JsonObject jsonObject = json.getAsJsonObject();
            if (jsonObject.has("highlights")) {
                GroupSearchHighlightsResult highlightsResult = new GroupSearchHighlightsResult();
                JsonObject highlights = jsonObject.get("highlights").getAsJsonObject();
                if (null != highlights) {
                    if (highlights.get("groupName") != null) {
                        JsonElement groupName = highlights.get("groupName");
                        if (groupName != null && !groupName.isJsonNull()) {
                            if (groupName.isJsonArray()) {
                                highlightsResult.groupName = new ArrayList<>();
                                int size = groupName.getAsJsonArray().size();
                                for (int i = 0; i < size; i++) {
                                    // Each pass overwrites titleHighlight, so after the loop it
                                    // holds the last entry of the groupName array, while
                                    // highlightsResult.groupName keeps all of them.
                                    searchInfo.titleHighlight = groupName.getAsJsonArray().get(i).getAsString();
                                    highlightsResult.groupName.add(searchInfo.titleHighlight);
                                }
                            }
                        }
                    }
                    if (highlights.get("userName") != null) {
                        JsonElement userName = highlights.get("userName");
                        final int correctMemberShowNumber = 10;
                        if (userName != null && !userName.isJsonNull()) {
                            if (userName.isJsonArray()) {
                                highlightsResult.userName = new ArrayList<String>();
                                int size = userName.getAsJsonArray().size();
                                StringBuilder stringBuilder = new StringBuilder();
                                for (int i = 0; i < size; i++) {
                                    String name = userName.getAsJsonArray().get(i).getAsString();
                                    highlightsResult.userName.add(name);
                                    stringBuilder.append(name);
                                    stringBuilder.append(",");
                                    // At most 10 names are taken, because the break fires after
                                    // index 9. With 12 names, both highlightsResult.userName and
                                    // the joined string hold only the first 10.
                                    if (i + 1 >= correctMemberShowNumber) {
                                        break;
                                    }
                                }

                                // Drops the trailing comma, so the names a, b, c give "a,b,c". An
                                // empty array leaves the builder empty, and groupMemberHighlight
                                // becomes "".
                                if (stringBuilder.length() > 0) {
                                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                                }

                                searchInfo.groupMemberHighlight = stringBuilder.toString();
                            }
                        }
                    }
                    // Set whenever a highlights object was present, even if it had neither
                    // groupName nor userName.
                    searchInfo.highlights = highlightsResult;
                }
            }
        } catch (Throwable e) {
            YZJLog.debugDefault("highlightsResult:" + e.getMessage());
        }
        return searchInfo;
    }
}
