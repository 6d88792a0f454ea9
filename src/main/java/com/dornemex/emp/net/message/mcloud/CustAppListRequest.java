package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * The apps the company has made for itself; the answer is a CustAppListResponse.
 */
public class CustAppListRequest extends RequsetWithAppkeyAndSignature {


	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/lightapp/custAppList");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
