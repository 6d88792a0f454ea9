package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Makes the people in parentIds (ids joined by commas) leaders of personId. The answer is an
 * OpenResponse.
 */
public class AddAssignParentsRequest extends RequsetWithAppkeyAndSignature {

	public String personId;
	public String parentIds;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/addAssignParents");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("personId", personId);
		json.put("parentIds", parentIds);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
