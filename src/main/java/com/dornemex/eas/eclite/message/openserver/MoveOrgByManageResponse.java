/*
 * Reads the integer process from the reply's data object; it stays 0 when data is missing, null,
 * or lacks the key.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class MoveOrgByManageResponse extends Response {
	public int process;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.has("data") && !json.isNull("data")) {
			process = json.getJSONObject("data").optInt("process");
		}
	}
	
}
