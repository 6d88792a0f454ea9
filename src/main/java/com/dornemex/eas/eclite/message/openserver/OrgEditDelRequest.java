/*
 * Sends an org deletion to the deleteOrg endpoint with the open token and orgId. It sets no mode
 * and adds no URL parameters of its own, leaving those to the appkey-and-signature base class.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class OrgEditDelRequest extends RequsetWithAppkeyAndSignature {

	public String orgId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/deleteOrg");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("orgId", orgId);

		return json;
	}

}
