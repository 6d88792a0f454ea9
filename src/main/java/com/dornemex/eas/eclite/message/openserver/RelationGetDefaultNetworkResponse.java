/*
 * Reads defNetworkId from the reply's data object into a public field.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class RelationGetDefaultNetworkResponse extends Response {

	public String defNetworkId = "";

	@Override
	protected void decodeBody(JSONObject result) throws Exception {
		final JSONObject jsonData = result.optJSONObject("data");
		// Without a data object the field keeps its "" default.
		if (jsonData != null) {
			this.defNetworkId = jsonData.optString("defNetworkId");
		}
	}
}
