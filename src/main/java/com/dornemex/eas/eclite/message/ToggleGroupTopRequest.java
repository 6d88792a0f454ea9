/*
 * Sets a group's top status by sending groupId and status as a JSON body, with getParams returning
 * null. status starts at 1, so a caller that only sets the group id sends 1 unless setStatus
 * overrides it.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class ToggleGroupTopRequest extends Request {

    private String groupId;// 群组id
    private int status = 1;

    public ToggleGroupTopRequest() {
        super();
    }

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(1, "ecLite/convers/toggleGroupTop.action");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject object = new JSONObject();
        // A groupId left null is dropped from the body by put.
        object.put("groupId", groupId);
        object.put("status", status);
        return object;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
