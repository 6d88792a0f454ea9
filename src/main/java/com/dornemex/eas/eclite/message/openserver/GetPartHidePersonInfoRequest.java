package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class GetPartHidePersonInfoRequest extends
        RequsetWithAppkeyAndSignature {

	public String ids;

	@Override
	public void initialize() {
		setTypeAndPath(
				3,
				"contact-service/contact/person-info-old");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// ids is sent as one string. The open token is read from the config module each time the
		// body is built.
		json.put("ids", ids);
		json.put("token",
				AppSPConfigModule.getInstance().getOpenToken());
		return json;
	}
}
