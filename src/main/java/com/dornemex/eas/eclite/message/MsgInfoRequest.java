/*
 * Requests information about one message in a group through a JSON body, with no form parameters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MsgInfoRequest extends Request {
    
	public String msgId;
    public String groupId;
    
	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(1, "ecLite/convers/notrace/msgInfo");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}
	
	@Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject params = new JSONObject();
        // putOpt skips a null value, so an unset groupId or msgId is left out of the body.
        params.putOpt("groupId", groupId);
        params.putOpt("msgId", msgId);
        return params;
    }

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
