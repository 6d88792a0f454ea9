/*
 * Requests department details for a list of ids. setOrgIds stores the list, and getJsonBody turns
 * it into a JSON array under orgIds. The list is read only when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The details of departments by id; the answer is a GetOrgDetailResponse.
 */
public class GetOrgDetailRequest extends RequsetWithAppkeyAndSignature {

	private List<String> orgIds;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/getOrgDetail");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// A null list makes org.json remove the key, so the body is empty. An empty list sends
		// orgIds as [].
		json.put("orgIds", orgIds == null ? null : new JSONArray(orgIds));
		return json;
	}

	@Override
	public boolean isSpecialMode() {
		return true;
	}

	public void setOrgIds(List<String> orgIds) {
		this.orgIds = orgIds;
	}
}
