/*
 * Decodes token from data, and key and keyUpdateTime from the nested keyInfo object. Each field
 * stays null if the object holding it is missing.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 获取新的取协议Token和秘钥
 */
public class GetCodeTokenResponse extends Response {

	public String token;
	public String key;
	public String keyUpdateTime;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// Returns early for missing, JSON-null or empty-string data.
		if (json.isNull("data") || json.optString("data").length() == 0) {
			return;
		}
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			token = data.optString("token");
			JSONObject keyInfo = data.optJSONObject("keyInfo");
			if (keyInfo != null) {
				// A missing key inside keyInfo becomes "" through optString, not null.
				key = keyInfo.optString("key");
				keyUpdateTime = keyInfo.optString("keyUpdateTime");
			}
		}
	}
}
