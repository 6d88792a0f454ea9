package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * The customer-service public account of an app (nextPath is the page the user came from); the
 * answer is an AppGetCsPubByAppidResponse.
 */
public class AppGetCsPubByAppidRequest extends RequsetWithAppkeyAndSignature {

	public String appId;
	public String nextPath;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/lightapp/getCsPubByAppid");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("appId", appId);
		json.put("nextPath", nextPath);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
