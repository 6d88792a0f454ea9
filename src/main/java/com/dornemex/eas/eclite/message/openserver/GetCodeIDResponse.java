/*
 * Extracts the id field from the code ID reply, leaving id null when there is no usable data
 * object.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

/**
 * 获取新的取协议Id
 */
public class GetCodeIDResponse extends Response {

	public String id;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// Returns early when data is missing, JSON null or an empty string. If data is present but
		// is not an object, id also stays null.
		if (json.isNull("data") || json.optString("data").length() == 0) {
			return;
		}
		JSONObject data = json.optJSONObject("data");
		if (data != null) {
			id = data.optString("id");
		}
	}

}
