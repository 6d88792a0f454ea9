package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Sends a verification code (again) to a phone: for a registration (accountId, codeType), an
 * activation or password login (token, password, type), or a third-party account that binds the
 * phone (openId, token, wechatUnionId, userId). voiceCode "1" asks for a voice call instead of a
 * text. Only the fields that are set are sent.
 */
public class CheckCodeAndSendAgainRequest extends RequsetWithAppkeyAndSignature {

	public String phone, token, voiceCode = "0";
	public String accountId, codeType;
	public String password, type;
	public String openId, wechatUnionId, userId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/checkCodeAndSendAgain");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		json.put("voiceCode", voiceCode);
		// JSONObject.put with a null value leaves the key out.
		json.put("token", token);
		json.put("accountId", accountId);
		json.put("codeType", codeType);
		json.put("password", password);
		json.put("type", type);
		json.put("openId", openId);
		json.put("wechatUnionId", wechatUnionId);
		json.put("userId", userId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
