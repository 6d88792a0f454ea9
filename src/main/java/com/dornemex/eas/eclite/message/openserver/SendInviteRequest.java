/*
 * Builds an external-friend invite for the current user. getJsonBody reads the user id from Me and
 * turns the phones map into an array of phone and name objects. It then adds the optional user ids
 * and the group, source and type fields. Fields are read when the body is built, so set them
 * first.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Invites persons as external friends of the current user: by phone (phone -> name) and/or by
 * user id. The answer is a SendInviteResponse.
 */
public class SendInviteRequest extends RequsetWithAppkeyAndSignature {

	/**
	 * Maps each phone number to a display name, and each entry becomes one invited person.
	 */
	public Map<String, String> phones;
	public List<String> userIds;
	public String groupId;
	public String inviteSource;
	public String inviteType;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/extcontact/sendInvite");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// The sender comes from Me at body time and is not a field of the request.
		json.put("userId", Me.get().getUserId());
		JSONArray persons = new JSONArray();
		if (phones != null) {
			for (Map.Entry<String, String> entry : phones.entrySet()) {
				JSONObject person = new JSONObject();
				person.put("phone", entry.getKey());
				person.put("name", entry.getValue());
				persons.put(person);
			}
		}
		// phones is always present in the body: with no map it is an empty array, and {"p1":"A"}
		// gives [{"phone":"p1","name":"A"}].
		json.put("phones", persons);
		if (userIds != null) {
			// Unlike phones, userIds is left out entirely when it is null.
			json.put("userIds", new JSONArray(userIds));
		}
		json.put("groupId", groupId);
		json.put("inviteSource", inviteSource);
		json.put("inviteType", inviteType);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
