/*
 * Posts a third-party account binding for a user to the bindAccount endpoint. It extends Request
 * directly and supplies no extra parameters of its own, so every field goes only in the JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MobileBindThirdAccountRequest extends Request{

	public String userId;
	public String account;
	public String accountType;
	public String appClientId;
	public String checkCode;
	
	public String unionId;
	public String accessToken;
	public String wechatOpenId;
	
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/bindAccount");
	}
	
	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		json.put("account", account);
		json.put("accountType", accountType);
		json.put("appClientId", appClientId);
		json.put("checkCode", checkCode);
		json.put("unionId", unionId);
		json.put("accessToken", accessToken);
		// A field left null does not appear in the body, because org.json's put removes the key
		// when the value is null.
		json.put("wechatOpenId", wechatOpenId);
		
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
