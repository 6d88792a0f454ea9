package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Turns a default leader (personId, a leader of parentId's department) on (status 1) or off
 * (status 0). The answer is an OpenResponse.
 */
public class SaveDefaultParentsRequest extends RequsetWithAppkeyAndSignature {

	public String personId;
	public String parentId;
	public int status;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/saveDefaultParents");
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
		json.put("status", status);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
