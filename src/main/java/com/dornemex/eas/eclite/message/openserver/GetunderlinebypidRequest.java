package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * The sub-entries of a company-info entry (the types of an industry) by the parent's id; the answer
 * is a GetunderlinebycodeResponse.
 */
public class GetunderlinebypidRequest extends RequsetWithAppkeyAndSignature {

	public String pid;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/getunderlinebypid");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		json.put("pid", pid);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
