/*
 * Turns the data object of a group-list response into a GroupListResponse. Each scalar field is
 * copied only when IMSdkUtils.hasJsonKey reports its key, so absent keys leave the response's own
 * defaults. Groups are parsed one by one through the context's Group deserializer. The group list
 * is always set, possibly empty, while updatePerson is set only when its key is present.
 */
package com.galvonex.imsdk.request.deserializer;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.galvonex.imsdk.entity.Group;
import com.galvonex.imsdk.request.GroupListResponse;
import com.galvonex.imsdk.utils.IMSdkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 从http json反序列化群组列表（接口返回的 data）：count、updateTime、unreadTotal、more、list、updatePerson
 */
public class GroupListResponseDeserializerFromJson implements JsonDeserializer<GroupListResponse> {

    /**
     * Each list entry goes through the context, so the Group deserializer registered on the same
     * Gson parses it. A negative unreadTotal is stored as 0.
     */
    @Override
    public GroupListResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        GroupListResponse response = new GroupListResponse();
        JsonObject jo = json.getAsJsonObject();
        // Each getAs call throws if the value has the wrong JSON type, for example a string count
        // that is not numeric.
        if (IMSdkUtils.hasJsonKey(jo, "count"))
            response.setCount(jo.get("count").getAsInt());
        if (IMSdkUtils.hasJsonKey(jo, "updateTime"))
            response.setUpdateTime(jo.get("updateTime").getAsString());
        if (IMSdkUtils.hasJsonKey(jo, "unreadTotal"))
            response.setUnreadTotal(Math.max(jo.get("unreadTotal").getAsInt(), 0));
        if (IMSdkUtils.hasJsonKey(jo, "more"))
            response.setMoreData(jo.get("more").getAsBoolean());
        // Created before the key check so setGroups always gets a list, which is empty when "list"
        // is missing.
        List<Group> groups = new LinkedList<>();
        if (IMSdkUtils.hasJsonKey(jo, "list")) {
            JsonArray array = jo.getAsJsonArray("list");
            for (int i = 0; i < array.size(); i++) {
                // Keeps server order; a null entry is passed to the context like any other
                // element.
                groups.add(context.deserialize(array.get(i), Group.class));
            }
        }
        response.setGroups(groups);
        if (IMSdkUtils.hasJsonKey(jo, "updatePerson")) {
            JsonArray array = jo.getAsJsonArray("updatePerson");
            List<String> personIds = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                // Each element must be a JSON primitive, or getAsString throws.
                personIds.add(array.get(i).getAsString());
            }
            response.setUpdatePerson(personIds);
        }
        return response;
    }
}
