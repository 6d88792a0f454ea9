package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * The groups the user has left (or was removed from) since lastUpdateTime; external groups with
 * the ext path, like MessageReadListRequest.
 */
public class GetExitGroupsRequest extends Request {

	public String lastUpdateTime;
	private boolean external = false;

	public GetExitGroupsRequest() {
	}

	/**
	 * The path depends on external, so initialize runs here after the flag is set.
	 */
	public GetExitGroupsRequest(boolean external) {
		this.external = external;
		initialize();
	}

	@Override
	public void initialize() {
		setMode(2);
		if (external) {
			setTypeAndPath(1, "ecLite/convers/extGetExitGroups.action");
		} else {
			setTypeAndPath(1, "ecLite/convers/getExitGroups.action");
		}
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject body = new JSONObject();
		body.put("lastUpdateTime", lastUpdateTime);
		return body;
	}
}
