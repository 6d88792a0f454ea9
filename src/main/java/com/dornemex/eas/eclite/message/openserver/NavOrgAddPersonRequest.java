/*
 * Adds people to an organisation. The body combines the open token, the current user's open_eid
 * read from Me at send time, the target orgId, and the personList array built by the caller.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONArray;
import org.json.JSONObject;

// openaccess/newrest/addPerson
public class NavOrgAddPersonRequest extends RequsetWithAppkeyAndSignature {
	/**
	 * orgId defaults to an empty string rather than null, so the orgId key is present even when it
	 * is not set.
	 */
	public String orgId = "";
	public JSONArray personList;
	public String personName = "";

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/addPerson");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("eid", Me.get().open_eid);
		json.put("orgId", orgId);
		json.put("personList", personList);

		return json;
	}
}
