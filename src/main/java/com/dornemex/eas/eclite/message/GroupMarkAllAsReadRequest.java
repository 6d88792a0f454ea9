/*
 * Builds the mark-all-read call for one group: initialize picks the mode and path, and getJsonBody
 * sends the id given to setGroupId.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Marks all messages of a group as read on the server.
 */
public class GroupMarkAllAsReadRequest extends Request {

	private String groupId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(1, "ecLite/convers/groupMarkAllAsRead.action");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject body = new JSONObject();
		// A null groupId leaves the key out of the body, since JSONObject.put drops null values.
		body.put("groupId", groupId);
		return body;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
}
