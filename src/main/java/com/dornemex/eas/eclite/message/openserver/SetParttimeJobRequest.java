package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * Sets a part-time job: the department (orgId) and the title there. To move an existing part-time
 * job, orgId is its department and partTimeOrgId the new one. personId is the colleague, or the
 * current user when null. The answer is an OpenResponse.
 */
public class SetParttimeJobRequest extends RequsetWithAppkeyAndSignature {

	public String personId, orgId, partTimeOrgId, jobTitle;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/setParttimeJob");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("personId", personId);
		json.put("orgId", orgId);
		json.put("partTimeOrgId", partTimeOrgId);
		json.put("jobTitle", jobTitle);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
