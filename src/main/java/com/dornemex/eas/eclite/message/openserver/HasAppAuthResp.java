/*
 * Reads the isAppAuth flag from the reply's data object into appAuth, which stays false when data
 * is absent, null, empty or not an object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class HasAppAuthResp extends Response {

	public boolean appAuth;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.isNull("data") || json.optString("data").length() == 0) {
			return;
		}

		// optJSONObject returns null when data is a string or an array, so appAuth keeps false.
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			appAuth = data.optBoolean("isAppAuth");
		}

	}
}
