/*
 * Asks for the user's screenshot upload settings with a request that carries no input. getParams
 * returns null and the JSON body is an empty object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * The screenshot upload settings of the current user; the answer is a
 * GetAutoUploadScreenShotResp.
 */
public class GetAutoUploadScreenShotReq extends RequsetWithAppkeyAndSignature {


	@Override
	public void initialize() {
		setTypeAndPath(3, "openapi/client/v1/securitycenter/user/getAutoUpload.json");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		// The body is an empty object rather than null, since the request takes no fields.
		JSONObject json = new JSONObject();
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
