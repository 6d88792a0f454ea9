package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Asks the server for one group: its name, members, settings and last message.
 */
public class GroupInfoRequest extends Request {

    private String groupId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/v2/groupInfo.action");
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject params = new JSONObject();
        // putOpt skips a null groupId, so a request built without setGroupId sends an empty object
        // instead of failing.
        params.putOpt("groupId", groupId);
        return params;
    }
}
