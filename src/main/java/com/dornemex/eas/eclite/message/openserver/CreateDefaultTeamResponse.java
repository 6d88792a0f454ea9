package com.dornemex.eas.eclite.message.openserver;

import org.json.JSONObject;

/**
 * The id of the team just created, from "data" ("companyId", or "data" itself when it is text).
 */
public class CreateDefaultTeamResponse extends OpenResponse {

	public String companyId;

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.optJSONObject("data");
		companyId = data != null ? data.optString("companyId", null) : res.optString("data", null);
	}
}
