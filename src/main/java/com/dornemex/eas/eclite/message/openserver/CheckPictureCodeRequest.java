package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Checks the characters typed from a picture captcha (codeId names the captcha) before a code is
 * sent to the phone; type, when set, names the flow. The answer is an OpenResponse.
 */
public class CheckPictureCodeRequest extends RequsetWithAppkeyAndSignature {

	public String phone, codeId, code, type;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/checkPictureCode");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		json.put("codeId", codeId);
		json.put("code", code);
		json.put("type", type);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
