/*
 * Reads an app's access settings. setAppId stores the id, and getJsonBody puts it in as the only
 * field of the body, with no URL parameters. Call setAppId before the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Who may use an app (the scope and the maintainers); the answer is a GetOpenAppAuthResp.
 */
public class GetOpenAppAuthRequest extends RequsetWithAppkeyAndSignature {

	private String appId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/lightapp/getOpenAppAuth");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// An unset appId is null, and org.json then leaves the key out, which gives an empty body.
		json.put("appId", appId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
