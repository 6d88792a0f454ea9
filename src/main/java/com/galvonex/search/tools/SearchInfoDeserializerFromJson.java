/*
 * Provides Gson deserializers that build SearchInfo and SearchMsgInfo from search result JSON,
 * field by field. Each key is read only when SearchResultWrapper.isValueNotNull accepts it, so
 * absent keys leave the object's defaults. Nested values such as group, message and messageList
 * entries are decoded through the Gson context. For some message types, the sender is then looked
 * up through SearchModuleDelegate.
 */
package com.galvonex.search.tools;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.search.base.SearchModuleDelegate;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.entity.SearchResultWrapper;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Deserializes a search result item (group, message, highlight, message list, ...) from JSON.
 */
public class SearchInfoDeserializerFromJson implements JsonDeserializer<SearchInfo> {

    @Override
    public SearchInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        SearchInfo info = new SearchInfo();

        JsonObject jobj = json.getAsJsonObject();

        if (SearchResultWrapper.isValueNotNull(jobj, "group")) {
            info.group = context.deserialize(jobj.get("group"), Group.class);
        }

        if (SearchResultWrapper.isValueNotNull(jobj, "message")) {
            info.message = context.deserialize(jobj.get("message"), RecMessageItem.class);
            // For msgType 8, 15 or 17 the sender is looked up by fromUserId; when the lookup finds
            // nobody, person stays unset.
            if (info.message != null && (info.message.msgType == 8 || info.message.msgType == 15 || info.message.msgType == 17 )) {

                PersonDetail p = SearchModuleDelegate.getInstance().getPersonById(info.message.fromUserId);

                if (p != null) {
                    info.person = p;
                }
            }
        }

        if (SearchResultWrapper.isValueNotNull(jobj, "highlight")) {
            info.highlight = new ArrayList<>();
            // Each highlight entry is read with getAsString, and the entries keep their array
            // order.
            JsonArray h = jobj.get("highlight").getAsJsonArray();
            for (int i = 0; i < h.size(); i++) {
                info.highlight.add(h.get(i).getAsString());
            }
        }

        if (SearchResultWrapper.isValueNotNull(jobj, "messageNumFound")) {
            info.messageNumFound = jobj.get("messageNumFound").getAsInt();
        }

        if (SearchResultWrapper.isValueNotNull(jobj, "hasMore")) {
            info.hasMore = jobj.get("hasMore").getAsBoolean();
        }

        if (SearchResultWrapper.isValueNotNull(jobj, "esmessage")) {
            info.esmessage = jobj.get("esmessage").getAsString();
        }

        if (SearchResultWrapper.isValueNotNull(jobj, "linktype")) {
            info.linktype = jobj.get("linktype").getAsString();
        }

        if (SearchResultWrapper.isValueNotNull(jobj, "messageList")) {
            // getAsJsonArray requires messageList to be a JSON array. Each element is decoded with
            // whatever deserializer the Gson instance holds for SearchMsgInfo, and null results
            // are skipped.
            JsonArray h = jobj.get("messageList").getAsJsonArray();
            if (!h.isJsonNull()) {

                info.messageList = new ArrayList<>();
                for (int i = 0; i < h.size(); i++) {

                    SearchMsgInfo smsgInfo = context.deserialize(h.get(i),
                            SearchMsgInfo.class);

                    if (smsgInfo != null) {
                        info.messageList.add(smsgInfo);
                    }
                }
            }
        }

        return info;
    }

    /**
     * Decodes one messageList entry, reading only message and highlight; unlike the outer
     * deserializer, it looks up the sender only for msgType 8 and 15.
     */
    public static class SearchMsgInfoDeserializerFromJson implements JsonDeserializer<SearchMsgInfo> {

        @Override
        public SearchMsgInfo deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

            SearchMsgInfo searchMsgInfo = new SearchMsgInfo();

            JsonObject jsonObject = json.getAsJsonObject();

            if (SearchResultWrapper.isValueNotNull(jsonObject, "message")) {
                searchMsgInfo.message = context.<RecMessageItem>deserialize(jsonObject.get("message"), RecMessageItem.class);
                if (searchMsgInfo.message != null && (searchMsgInfo.message.msgType == 8 || searchMsgInfo.message.msgType == 15 )) {

                    PersonDetail p = SearchModuleDelegate.getInstance().getPersonById(searchMsgInfo.message.fromUserId);

                    if (p != null) {
                        searchMsgInfo.person = p;
                    }
                }
            }

            if (SearchResultWrapper.isValueNotNull(jsonObject, "highlight")) {
                searchMsgInfo.highlight = new ArrayList<>();
                JsonArray highArr = jsonObject.get("highlight").getAsJsonArray();
                for (int highIndex = 0; highIndex < highArr.size(); highIndex++) {
                    searchMsgInfo.highlight.add(highArr.get(highIndex).getAsString());
                }
            }

            return searchMsgInfo;
        }
    }
}
