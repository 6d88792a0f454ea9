package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * The developer company of an app, with its other apps; the answer is an
 * AppGetEnterpriseDetailResponse.
 */
public class AppGetEnterpriseDetailRequest extends RequsetWithAppkeyAndSignature {

	public String appId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/lightapp/getEnterpriseDetail");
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
