package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Withdraws the user's pending request to join a company (network). The answer is a
 * CancelApplyJoinNetworkResponse.
 */
public class CancelApplyJoinNetworkRequest extends Request {

	public String networkId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/cancelApplyJoinNetwork");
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
