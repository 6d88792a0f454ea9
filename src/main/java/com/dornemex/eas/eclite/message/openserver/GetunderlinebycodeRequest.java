package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * The entries of a company-info list by its code ("industry", "scale"); the answer is a
 * GetunderlinebycodeResponse.
 */
public class GetunderlinebycodeRequest extends RequsetWithAppkeyAndSignature {

	public String code;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/getunderlinebycode");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("code", code);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
