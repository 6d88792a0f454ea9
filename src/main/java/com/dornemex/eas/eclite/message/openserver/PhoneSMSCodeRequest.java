/*
 * Asks the server to send a verification code to one phone number, with {"phone": ...} as the only
 * body content.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class PhoneSMSCodeRequest extends Request {
	private String phone;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/user/getcode");
	}
	
	@Override
	public Pair[] getParams() {
		// Null means no form parameters; the phone travels in the JSON body instead.
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("phone", phone);
		return jsonObject;
	}

	/**
	 * Call before the body is built; otherwise no phone value is sent.
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
