/*
 * Requests person details by id: getJsonBody sends the ids string unchanged, together with the
 * stored open token, to a fixed contact-service path.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class PersonsByIdsRequest extends RequsetWithAppkeyAndSignature {
	/**
	 * Sent as one string; any joining of several ids is up to the caller.
	 */
	public String ids;

	@Override
	public void initialize() {

		setTypeAndPath(3, "/contact-service/contact/person-info-by-id");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("ids", ids);
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		return json;
	}
}
