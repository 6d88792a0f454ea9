/*
 * Builds a JSON body for the getUserPanelApp path from the current user held by Me, with mode 2
 * and type 3.
 */
package com.dornemex.eas.eclite.message.openserver.xtapp;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class UserPanelAppsReq extends RequsetWithAppkeyAndSignature{
	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3,"/mtp-open-service/app/getUserPanelApp");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("personId", Me.get().id);
		json.put("mID", Me.get().open_eid);
		// putOpt leaves out erpId and erpRoleId when they are null.
		json.putOpt("erpId", Me.get().erpId);
		json.putOpt("erpRoleId", Me.get().erpRoleId);
		return json;
	}
}
