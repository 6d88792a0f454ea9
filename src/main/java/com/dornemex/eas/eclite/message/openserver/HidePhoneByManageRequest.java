/*
 * Sends an admin's change to one colleague's phone visibility. token, personId and hidePhone go
 * into the JSON body as given, with no URL parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * An admin hides ("1") or shows ("0") a colleague's phone number. The answer is an OpenResponse.
 */
public class HidePhoneByManageRequest extends RequsetWithAppkeyAndSignature {

	public String token;
	public String personId;
	/**
	 * Kept as text and sent unchanged, so the caller passes "1" or "0" rather than a boolean.
	 */
	public String hidePhone;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/hidePhoneByManage");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", token);
		json.put("personId", personId);
		json.put("hidePhone", hidePhone);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
