/*
 * Builds a mode-2 request whose JSON body carries only the group id set through setGroupId.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Removes a conversation from the user's conversation list on the server.
 */
public class DelGroupRequest extends Request {

    private String groupId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/delGroup.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        // setGroupId must be called first: JSONObject.put with a null value removes the key, which
        // leaves the body empty.
        body.put("groupId", groupId);
        return body;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
