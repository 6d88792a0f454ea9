/*
 * Builds the signed call that sets a company logo: initialize sets the path, and getJsonBody sends
 * userId, networkId and fileId, with no query pairs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Sets the company's logo to an uploaded file (fileId). The answer is a ChangeLogoResponse.
 */
public class ChangeLogoRequest extends RequsetWithAppkeyAndSignature {

	public String userId;
	public String networkId;
	public String fileId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/changeLogo");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		// Any of the three left null is left out of the body, since JSONObject.put drops null
		// values.
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("networkId", networkId);
		json.put("fileId", fileId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
