/*
 * Requests a verification code for binding a phone to an openId. The same three values go both as
 * URL parameters and in the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class MobileBindGetVCodeRequest extends RequsetWithAppkeyAndSignature {

	/**
	 * The initializer applies only to voiceCode, which starts as "0"; openId and phone start null.
	 */
	public String openId, phone, voiceCode = "0";

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/phonebind/fetchcode");
	}

	@Override
	public Pair[] getParams() {
		return Pair.of("openId", openId).add("phone", phone).add("voiceCode", voiceCode).toArray();
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("openId", openId);
		json.put("phone", phone);
		json.put("voiceCode", voiceCode);

		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

}
