/*
 * Turns a group-info reply into a Group in one of two ways. decodeBody parses the org.json "data"
 * object with the group-info Gson. The nested deserializer fills the response from a Gson tree,
 * setting the header fields itself and passing "data" to the context's Group deserializer.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.utils.GsonBuilders;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * One group as the server sends it; read with the group-info Gson, as GroupListResponse reads its
 * groups.
 */
public class GroupInfoResponse extends Response {

    private Group group;

    /**
     * Null until a reply with data is read.
     */
    public Group getGroup() {
        return group;
    }

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        JSONObject data = json.optJSONObject("data");
        // If data is missing or is not an object, group is left null, and decoding the response
        // again overwrites any earlier group.
        group = data == null ? null : GsonBuilders.getGroupInfoGson().fromJson(data.toString(), Group.class);
    }

    /**
     * Reads the common header (success, error, errorCode) and the group of "data".
     */
    public static class GroupInfoResponseDeserializerFromJson implements JsonDeserializer<GroupInfoResponse> {
        @Override
        public GroupInfoResponse deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            GroupInfoResponse resp = new GroupInfoResponse();
            JsonObject jsonObj = json.getAsJsonObject();
            // A reply with no success field counts as a failure.
            resp.success = jsonObj.has("success") && jsonObj.get("success").getAsBoolean();
            if (jsonObj.has("error") && !jsonObj.get("error").isJsonNull()) {
                resp.error = jsonObj.get("error").getAsString();
            }
            if (jsonObj.has("errorCode") && !jsonObj.get("errorCode").isJsonNull()) {
                resp.errorCode = jsonObj.get("errorCode").getAsInt();
            }
            // A failed reply with no error text gets the localized generic server-error message,
            // so a failure on this path always carries text to show.
            if (!resp.success && resp.error == null) {
                resp.error = FlutterMultiLangModel.getFormattedText("ext_server_return_error", null);
            }
            JsonElement data = jsonObj.get("data");
            if (data != null && data.isJsonObject()) {
                // The Group is decoded through the context, so it uses whatever Group adapter the
                // calling Gson has registered.
                resp.group = context.deserialize(data, Group.class);
            }
            return resp;
        }
    }
}
