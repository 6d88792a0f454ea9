/*
 * Builds the signed call that removes one assigned leader from a person: initialize sets the path,
 * and getJsonBody sends personId and parentId, with no query pairs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Removes parentId from the leaders assigned to personId. The answer is an OpenResponse.
 */
public class DelAssignParentsRequest extends RequsetWithAppkeyAndSignature {

	public String personId;
	/**
	 * Holds a single id, unlike the comma-joined parentIds of AddAssignParentsRequest.
	 */
	public String parentId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/delAssignParents");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("personId", personId);
		json.put("parentId", parentId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
