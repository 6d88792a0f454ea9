package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Sends a colleague who has not registered yet a text that reminds them to. The answer is an
 * OpenResponse.
 */
public class RemindsmsRequest extends RequsetWithAppkeyAndSignature {

	public String personId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/remindsms");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("personId", personId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
