/*
 * Decodes a page of timeline messages from the data object: first the counts, group id and update
 * time, then each list entry parsed into a RecMessageItem. Type 9 entries are held apart as the
 * favorite item. All other entries go into messageItems in reply order.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecordTimelineResponse extends Response {
    public List<RecMessageItem> messageItems = new LinkedList<>();
    private String groupId;
    public RecMessageItem favoriteItem = null;
    private int unreadCount;
    private int count;
    private String updateTime;

    @Override
    protected void decodeBody(JSONObject jsonObject) throws Exception {
        JSONObject objData = jsonObject.getJSONObject("data");
        this.count = Response.getInt(objData, "count");
        this.unreadCount = Response.getInt(objData, "unreadCount");
        this.groupId = Response.getString(objData, "groupId");
        this.updateTime = Response.getString(objData, "updateTime");
        // Without a list key, messageItems stays empty and favoriteItem stays null.
        if (objData.has("list")) {
            JSONArray list = objData.getJSONArray("list");

            for(int i = 0; i < list.length(); ++i) {
                RecMessageItem item = RecMessageItem.parse(list.getJSONObject(i));
                // Type 9 entries never reach messageItems. If several pass ifFavoriteMsg, the last
                // one wins.
                if (item.msgType == 9) {
                    if (item.ifFavoriteMsg()) {
                        this.favoriteItem = item;
                    }
                } else {
                    if (item.msgType == 4) {
                        // Type 4 items have their status set to 1 whatever the reply said.
                        item.status = 1;
                    }

                    this.messageItems.add(item);
                }
            }

        }
    }
}
