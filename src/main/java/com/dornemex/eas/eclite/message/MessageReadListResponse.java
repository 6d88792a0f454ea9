package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The unread-user counts of sent messages that changed since the request's lastUpdateTime, and the
 * server time to ask from next.
 */
public class MessageReadListResponse extends Response {

    public String updateTime;
    public List<MessageRead> readList = new ArrayList<>();

    @Override
    protected void decodeBody(JSONObject res) throws Exception {
        JSONObject data = res.getJSONObject("data");
        updateTime = getString(data, "updateTime");
        JSONArray list = data.optJSONArray("list");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item == null) {
                continue;
            }
            MessageRead read = new MessageRead();
            read.groupId = item.optString("groupId");
            read.msgId = item.optString("msgId");
            read.unreadCount = item.optInt("unreadUserCount");
            readList.add(read);
        }
    }

    /**
     * One message's count of members who have not read it.
     */
    public static class MessageRead {
        public String groupId;
        public String msgId;
        public int unreadCount;
    }
}
