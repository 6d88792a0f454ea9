/*
 * Posts an org's new name and admin to setOrgAdmins, with the open token and the caller-supplied
 * eid in the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class OrgEditRenameRequest extends RequsetWithAppkeyAndSignature {
	public String orgId;
	public String orgName;
	public String adminUserId;
	/**
	 * Unlike OrgEditAddRequest, eid is set by the caller here rather than read from Me.
	 */
	public String eid;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/setOrgAdmins");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("orgId", orgId);
		json.put("orgName", orgName);
		json.put("adminUserId", adminUserId);
		json.put("eid", eid);

		return json;
	}

}
