/*
 * Builds the signed call for a brand's sub-brands: initialize sets the path, and getJsonBody sends
 * brandId as the only body field, with no query pairs.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

/**
 * The sub-brands of an app-store brand; the answer is an AppGetChildBradnListResponse.
 */
public class AppGetChildBrandListRequest extends RequsetWithAppkeyAndSignature {

	public String brandId;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/lightapp/getChildBrandList");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// A null brandId leaves the key out, giving an empty body.
		json.put("brandId", brandId);
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
