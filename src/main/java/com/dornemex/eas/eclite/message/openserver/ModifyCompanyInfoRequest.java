/*
 * Sends a company rename to the modifyCompanyInfo endpoint. The body holds the open token, the
 * eid, and a nested info object whose only key is name.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;

import org.json.JSONObject;

/**
 * 用户修改公司信息
 */
public class ModifyCompanyInfoRequest extends RequsetWithAppkeyAndSignature {
	public String eid;
	public String name;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/modifyCompanyInfo");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("eid", eid);
		// name sits inside info rather than at the top level, so the body takes the form
		// {"info":{"name":...}}.
		JSONObject info = new JSONObject();
		info.put("name", name);
		json.put("info", info);
		return json;
	}

}
