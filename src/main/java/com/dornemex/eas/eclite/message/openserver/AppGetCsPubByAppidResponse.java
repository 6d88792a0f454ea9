package com.dornemex.eas.eclite.message.openserver;

import org.json.JSONObject;

/**
 * An app's customer-service public account: status 1 when the app has one, its id (pubId) and the
 * text to send to it (extraText).
 */
public class AppGetCsPubByAppidResponse extends OpenResponse {

	public int status;
	public String pubId;
	public String extraText;

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.optJSONObject("data");
		if (data == null) {
			return;
		}
		status = data.optInt("status");
		pubId = data.optString("pubId");
		extraText = data.optString("extraText");
	}
}
