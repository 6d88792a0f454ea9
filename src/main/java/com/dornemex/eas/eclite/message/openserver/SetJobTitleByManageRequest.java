/*
 * Sends an admin's new job title for one colleague. token, personId and jobTitle go into the JSON
 * body as set, and getParams adds nothing to the URL.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * An admin sets a colleague's job title. The answer is an OpenResponse.
 */
public class SetJobTitleByManageRequest extends RequsetWithAppkeyAndSignature {

	public String token;
	public String personId;
	public String jobTitle;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/setJobTitleByManage");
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
		// A null jobTitle removes the key from the body rather than sending an empty title.
		json.put("jobTitle", jobTitle);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
