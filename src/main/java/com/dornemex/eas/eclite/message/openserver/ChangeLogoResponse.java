package com.dornemex.eas.eclite.message.openserver;

import org.json.JSONObject;

/**
 * The address of the company's new logo, from "data" ("logoUrl", or "data" itself when it is
 * text).
 */
public class ChangeLogoResponse extends OpenResponse {

	public String logoUrl;

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.optJSONObject("data");
		logoUrl = data != null ? data.optString("logoUrl", null) : res.optString("data", null);
	}
}
