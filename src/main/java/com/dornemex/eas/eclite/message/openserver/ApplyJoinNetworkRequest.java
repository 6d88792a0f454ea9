package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Asks to join a company (network). channel says where the user found it ("SEARCH" or
 * "CONTACT"); message is the note to the company's admins. The answer is an
 * ApplyJoinNetworkResponse.
 */
public class ApplyJoinNetworkRequest extends Request {

	public String networkId, channel, message;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/applyJoinNetwork");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("networkId", networkId);
		json.put("channel", channel);
		json.put("message", message);
		return json;
	}
}
