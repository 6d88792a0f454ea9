/*
 * Builds the call that sets a conversation's favourite flag: initialize fixes the mode and path,
 * and getJsonBody sends groupId and status from the setters, with no query pairs.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Marks a conversation as a favourite (status 1) or not (0).
 */
public class ToggleCollectRequest extends Request {

    private String groupId;
    /**
     * Defaults to 1, so a request built without a setStatus call marks the conversation as a
     * favourite.
     */
    private int status = 1;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/toggleCollect.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject body = new JSONObject();
        body.put("groupId", groupId);
        body.put("status", status);
        return body;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
