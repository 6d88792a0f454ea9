/*
 * Parses a message list response into public fields: count, groupId, the more flag and the list of
 * messages.
 */
package com.galvonex.imsdk.request;

import com.galvonex.imsdk.entity.YunMessage;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListResponse {
    public String groupId;
    public int count;
    public boolean hasMore;
    public List<YunMessage> messages = new LinkedList<>();

    /**
     * Fields set before an exception keep their values, and the error itself is swallowed.
     * Messages are appended, so calling this twice adds the second list to the first.
     */
    public void parseJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            this.count = jsonObject.optInt("count");
            this.groupId = jsonObject.optString("groupId");
            this.hasMore = jsonObject.optBoolean("more");
            // Without a list key, messages stays empty while count, groupId and hasMore are still
            // filled.
            if (!jsonObject.has("list")) {
                return;
            }
            JSONArray array = jsonObject.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                YunMessage message = YunMessage.parse(array.getJSONObject(i));
                messages.add(message);
            }
        } catch (Exception ex) {

        }
    }
}
