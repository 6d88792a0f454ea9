/*
 * Posts eid, type and userName to the send-admin-message path as a flat JSON body, with the values
 * set through the three setters and no form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class SendAdminMessageRequest extends Request {
    private String eid;
    private String type;
    private String userName;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "openaccess/sendAdminMessage");
    }

    @Override
    public Pair[] getParams() {
        // Null means no form parameters; all data goes in the body.
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        // A field whose setter was never called leaves its key out, since JSONObject.put with a
        // null value stores nothing.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("type", type);
        jsonObject.put("userName", userName);
        return jsonObject;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
