/*
 * Asks the server to delete the relation for one networkId, built exactly like the create request
 * apart from the path: special mode on, no form parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class RelationDeleteRequest extends Request {
    public String networkId;

    @Override
    public void initialize() {
        setMode(2);
        setTypeAndPath(3, "msgassist/relation/delete.json");
    }

    @Override
    public boolean isSpecialMode() {
        return true;
    }

    @Override
    public Pair[] getParams() {
        return null;
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonParam = new JSONObject();
        // putOpt skips a null value, so an unset networkId sends an empty object.
        jsonParam.putOpt("networkId", networkId);
        return jsonParam;
    }
}
