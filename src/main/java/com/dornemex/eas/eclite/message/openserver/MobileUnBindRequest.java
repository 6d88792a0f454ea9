/*
 * Builds an unbind request that sends openId and phone in the JSON body in mode 2. It adds no URL
 * parameters, and isSpecialMode returns true.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class MobileUnBindRequest extends Request {
	public String openId;
	public String phone;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/user/xxxx");// TODO::未对接数据

	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// A null openId or phone leaves that key out, since org.json's put removes the mapping for
		// a null value.
		json.put("openId", openId);
		json.put("phone", phone);

		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

}
