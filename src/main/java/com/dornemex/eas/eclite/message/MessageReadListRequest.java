/*
 * Requests read-status updates since lastUpdateTime. The constructor flag picks the external or
 * the internal action path.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MessageReadListRequest extends Request {

	private String lastUpdateTime;
	private boolean external = false;

	/**
	 * Unlike the boolean constructor, this one does not call initialize itself.
	 */
	public MessageReadListRequest() {

	}

	public MessageReadListRequest(boolean external) {
		this.external = external;
		initialize();
	}

	@Override
	public void initialize() {
		setMode(2);
		if (external) {
			setTypeAndPath(1, "ecLite/convers/extMessageReadList.action");
		} else {
			setTypeAndPath(1, "ecLite/convers/messageReadList.action");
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
		// useMS is always sent as true, next to lastUpdateTime.
		body.put("useMS", true);
		return body;
	}
	public void setLastUpdateTime(String time) {
		lastUpdateTime = time;
	}

}
