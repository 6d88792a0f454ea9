package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Reminds a company's admins of the user's pending request to join it. The answer is a
 * RemindJoinNetworkResponse.
 */
public class RemindJoinNetworkRequest extends Request {

	public String networkId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/remindJoinNetwork");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("networkId", networkId);
		return json;
	}
}
