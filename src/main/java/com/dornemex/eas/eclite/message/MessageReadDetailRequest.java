/*
 * Asks for the read detail of one message in a group, sending groupId and messageId as a JSON body
 * with no form parameters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MessageReadDetailRequest extends Request {

	private String groupId;
	private String messageId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(1, "ecLite/convers/messageReadDetail.action");

	}

	@Override
	public Pair[] getParams() {

		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		// An unset id is dropped from the body, because org.json put removes a key given null.
		JSONObject body = new JSONObject();
		body.put("groupId", groupId);
		body.put("messageId", messageId);

		return body;
	}
	public void setGroupId(String id) {
		groupId = id;
	}

	public void setMessageId(String id) {
		messageId = id;
	}

}
