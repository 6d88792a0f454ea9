/*
 * Builds the request for the people of one department. initialize picks one of two endpoint paths,
 * depending on the app package check. getJsonBody sends the current user's eid, the stored open
 * token and orgId, with begin and count both fixed at 0.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.utils.AppPackageNameUtils;

import org.json.JSONObject;

public class OrgPersonsRequest extends RequsetWithAppkeyAndSignature {

	/**
	 * Department id sent under orgId; set it before the body is built.
	 */
	public String orgId;

	@Override
	public void initialize() {
		if(AppPackageNameUtils.isOrt(YzjFoundationEnv.getApplication().getApplicationContext())) {
			setTypeAndPath(3, "/openorg/access/v2/contacts/getOrtOrgCasvirPersons");
		} else {
			setTypeAndPath(3, "/openorg/access/v2/contacts/getClientOrgCasvirPersons");
		}
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("eid", Me.get().open_eid);
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("orgId", orgId);
		json.put("begin", 0);
		json.put("count", 0);
		return json;
	}

}
