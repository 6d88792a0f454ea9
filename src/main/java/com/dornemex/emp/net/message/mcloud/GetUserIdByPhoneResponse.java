package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * The user id of the phone's owner, from the "data" object ("userId"), or the "data" text.
 */
public class GetUserIdByPhoneResponse extends Response {

	public String userId;

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.optJSONObject("data");
		userId = data != null ? data.optString("userId", null) : res.optString("data", null);
	}
}
