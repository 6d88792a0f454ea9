/*
 * Builds the request for a code token and key. The JSON body carries the phone, the encrypted uuid
 * and a keyUpdateTime. GetCodeTokenResponse decodes a token, a key and a keyUpdateTime of the same
 * name.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;
import com.galvonex.common.util.EncryptUtils;

import org.json.JSONObject;

/**
 * 获取新的取协议Token和秘钥
 */
public class GetCodeTokenRequest extends RequsetWithAppkeyAndSignature {
	public String uuid;
	public String phone;
	public String keyUpdateTime;

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3, "openaccess/newrest/getCodeToken");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("phone", phone);
		// Only uuid passes through EncryptUtils.encrypt, while phone and keyUpdateTime are sent as
		// plain values.
		json.put("uuidKey", EncryptUtils.encrypt(uuid));
		json.put("keyUpdateTime", keyUpdateTime);
		return json;
	}
}
