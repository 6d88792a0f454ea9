/*
 * Requests the current network's info. The body holds only the open token, read from
 * AppSPConfigModule when getJsonBody runs, and the signing comes from the appkey-and-signature
 * base class.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

// openaccess/newrest/getNetworkInfoMcMobile
public class NavOrgGetNetworkInfoMcMobileRequest extends RequsetWithAppkeyAndSignature {
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/getNetworkInfoMcMobile");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());

		return json;
	}
}
