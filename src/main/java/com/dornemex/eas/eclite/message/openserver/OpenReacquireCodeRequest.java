/*
 * Requests a fresh verification code for a phone. setPhone must be called first, because phone is
 * private and is sent both as a URL parameter and in the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class OpenReacquireCodeRequest extends RequsetWithAppkeyAndSignature {
	private String phone;
	public String voiceCode = "0";

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/phonegetcode");

	}

	@Override
	public Pair[] getParams() {
		// Only phone goes to the URL. voiceCode, which defaults to "0", travels only in the body.
		return Pair.of("phone", phone).toArray();
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		json.put("voiceCode", voiceCode);
		return json;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

}
