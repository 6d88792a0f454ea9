package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Removes one mark by its id (the path is chosen after the mark list's and create's).
 */
public class MarkDeleteRequest extends Request {
    public String id;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(5, "msgassist/message/mark/delete.json");
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        return new JSONObject().putOpt("id", id);
    }
}
