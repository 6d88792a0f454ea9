/*
 * Posts the device identifier to the getUUID endpoint in mode 2. The appkey-and-signature base
 * class supplies the signing, and the body carries deviceId under the key uuid, with no URL
 * parameters.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetUuidRequest extends RequsetWithAppkeyAndSignature {

	public String deviceId;

	@Override
	public void initialize() {

		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/getUUID");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("uuid", deviceId);
		return json;
	}

}
