package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * Looks up (or creates) the user behind a phone number, so that the person can be added or
 * invited. source names the flow that asks ("mc_mobile_add" when adding from the phone contacts).
 * The answer is a GetUserIdByPhoneResponse.
 */
public class GetUserIdByPhoneRequest extends Request {

	public String phone, name, source;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/user/getUserIdByPhone");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject o = new JSONObject();
		o.put("phone", phone);
		o.put("name", name);
		o.put("source", source);
		return o;
	}
}
