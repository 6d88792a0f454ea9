package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Opens an app to the current user (adds it to the user's apps). The answer is an OpenResponse.
 */
public class OpenAppRequest extends RequsetWithAppkeyAndSignature {

	public String appId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/lightapp/openAppForUser");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("appId", appId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
