/*
 * Builds the JSON body that deletes one message or a list of messages, with optional group and
 * public ids, posted to the delMessage path in mode 2.
 */
package com.dornemex.eas.eclite.message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DelMessageRequest extends Request {

    private String groupId = "";
    private String msgId = "";
    private String publicId = "";
    public List<String> msgIds = new LinkedList<String>();

    public DelMessageRequest() {
        setMode(2);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public void initialize() {
        setTypeAndPath(1, "ecLite/convers/delMessage.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        Map<String, Object> map = new HashMap<String, Object>();
        // A non-empty single msgId wins and msgIds is ignored. Otherwise the same msgId key
        // carries the list; for example, msgId "" and msgIds [a, b] send "msgId": ["a", "b"].
        if (!TextUtils.isEmpty(msgId)) {
            map.put("msgId", msgId);
        } else {
            map.put("msgId", new JSONArray(msgIds));
        }
        // groupId and publicId default to empty strings and are sent only when non-empty.
        if (!TextUtils.isEmpty(groupId)) {
            map.put("groupId", groupId);
        }
        if (!TextUtils.isEmpty(publicId)) {
            map.put("publicId", publicId);
        }
        return new JSONObject(map);

    }
}
