/*
 * Builds the request for a new code ID, sending this device's ID as uuid in the JSON body.
 * GetCodeIDResponse reads the id back.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.galvonex.utils.DeviceIDManager;

import org.json.JSONObject;

/**
 * 获取新的取协议Id
 */
public class GetCodeIDRequest extends RequsetWithAppkeyAndSignature {

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/getCodeID");
	}

	@Override
	public Pair[] getParams() {
		// No params are supplied, so the JSON body carries the only value.
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("uuid", DeviceIDManager.getInstance().fetchDeviceId());
		return json;
	}

}
