package com.dornemex.eas.eclite.message.openserver;

import org.json.JSONObject;

/**
 * The code token that comes back when a text code was sent after a picture check; the next
 * request carries it.
 */
public class CheckCodeTokenAndSendResponse extends OpenResponse {

	public String codeToken;

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.optJSONObject("data");
		codeToken = data != null ? data.optString("codeToken", null) : res.optString("codeToken", null);
	}
}
