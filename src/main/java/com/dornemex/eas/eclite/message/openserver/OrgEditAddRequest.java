/*
 * Posts a new child org with its admin to the setChildOrgAdmins endpoint. The eid comes from Me's
 * open_eid and the token from AppSPConfigModule, and both are read when getJsonBody runs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class OrgEditAddRequest extends RequsetWithAppkeyAndSignature {
	/**
	 * All three fields start null, and any that is still null is dropped from the body by
	 * org.json's put.
	 */
	public String parentId, orgName, adminUserId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/setChildOrgAdmins");

	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("eid", Me.get().open_eid);
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("parentId", parentId);
		json.put("orgName", orgName);
		json.put("adminUserId", adminUserId);
		return json;
	}

}
