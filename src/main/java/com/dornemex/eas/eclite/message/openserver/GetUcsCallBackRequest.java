/*
 * Builds the call-back request to the contacts cloudXunCall endpoint. The caller fills userId,
 * phone and receiverId, and getJsonBody turns them into the posted JSON, adding the open token
 * read from AppSPConfigModule when the body is built. The appkey and signature go as extra
 * parameters, not in the body.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

public class GetUcsCallBackRequest extends Request {
	public String userId;
	public String phone;
	public String receiverId;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/contacts/cloudXunCall");
	}

	@Override
	public Pair[] getExtraParams() {
		return Pair.of("appkey", "eHVudG9uZw").add("signature", EnvConfig.getHeaderSignature2()).toArray();
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("userId", userId);
		// phone is sent under the key toPhone, and receiverId is sent as toReceiverId.
		json.put("toPhone", phone);
		json.put("token", AppSPConfigModule.getInstance().getOpenToken());
		json.put("toReceiverId", receiverId);

		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

}
