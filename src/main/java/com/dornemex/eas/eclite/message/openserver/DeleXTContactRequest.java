/*
 * Builds the signed call that deletes an external contact: initialize sets the path, and
 * getJsonBody sends the contact's personId as the only body field.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Removes an external friend. The answer is an OpenResponse.
 */
public class DeleXTContactRequest extends RequsetWithAppkeyAndSignature {

	public String personId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/extcontact/delete");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("personId", personId);
		// A null personId leaves the key out, giving an empty body object.
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
