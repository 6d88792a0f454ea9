/*
 * Sends the network's allowApplyJoin, allowMemberInvite and allowMemberCount settings together
 * with the open token, all placed in the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

// openaccess/newrest/setEnterpriseParam
public class NavOrgsetEnterpriseParamRequest extends RequsetWithAppkeyAndSignature {

	/**
	 * Each setting is a string sent as it was set. A null one is dropped from the body, because
	 * org.json's put removes null values.
	 */
	public String allowApplyJoin;
	public String allowMemberInvite;
	public String allowMemberCount;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/setEnterpriseParam");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("allowApplyJoin", allowApplyJoin);
		json.put("allowMemberInvite", allowMemberInvite);
		json.put("allowMemberCount", allowMemberCount);

		return json;
	}
}
