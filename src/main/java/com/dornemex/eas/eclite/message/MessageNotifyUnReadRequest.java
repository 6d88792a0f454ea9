/*
 * Sends a JSON body naming a group, a message and a notify type to the unread-users notify action.
 * The three setters supply the values and must be called before the body is built.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MessageNotifyUnReadRequest extends Request {

	private String groupId;
	private String messageId;
	private String notifyType;


	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(1, "ecLite/convers/notifyUnreadUsers.action");

	}

	@Override
	public Pair[] getParams() {

		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		// In org.json, put with a null value removes the key, so any field left unset is simply
		// absent from the body.
		JSONObject body = new JSONObject();
		body.put("groupId", groupId);
		body.put("messageId", messageId);
		body.put("notifyType",notifyType);
		return body;
	}
	public void setGroupId(String id) {
		groupId = id;
	}

	public void setMessageId(String id) {
		messageId = id;
	}

	public void setNotifyType(String type){
		notifyType = type;
	}

}
