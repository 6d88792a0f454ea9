/*
 * Builds a JSON body holding the admin's token and the target personId for the delete-person path.
 * No URL parameters are sent. Both public fields must be set before the body is built, because
 * org.json drops a key whose value is null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * An admin removes a colleague from the company. The answer is an OpenResponse.
 */
public class DeletePersonRequest extends RequsetWithAppkeyAndSignature {

	public String token;
	public String personId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/deletePerson");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", token);
		json.put("personId", personId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
