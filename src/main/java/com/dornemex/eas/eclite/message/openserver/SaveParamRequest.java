/*
 * Saves one named parameter value for an eid: getJsonBody sends the stored open token, paramName,
 * paramValue and eid in a flat JSON body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class SaveParamRequest extends RequsetWithAppkeyAndSignature {
	public String paramName;
	public String paramValue;
	public String eid;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/mcloud/saveParam");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("token",AppSPConfigModule.getInstance().getOpenToken());
		jsonObject.put("paramName", paramName);
		jsonObject.put("paramValue", paramValue);
		// The eid comes from the field the caller set, not from the current user.
		jsonObject.put("eid",eid);
		return jsonObject;
	}

	
}
