/*
 * Posts the given phones to the getyzjusersbyphones endpoint. phones is sent as a single string
 * exactly as set, together with the open token read when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

public class GetYZJUsersByPhonesRequest extends RequsetWithAppkeyAndSignature {

	public String phones;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/extcontact/getyzjusersbyphones");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("phones", phones);
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		return json;
	}

}
