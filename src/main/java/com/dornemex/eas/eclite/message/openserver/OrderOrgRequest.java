/*
 * Posts eid, parentOrgId and the orgIds array to the orderOrg endpoint using the network SDK's
 * PureJSONRequest, not the Request base. The URL is fixed in the constructor from the default
 * server, and getPureJSON serialises the three fields. parse returns null for every reply, so the
 * listener receives null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderOrgRequest extends PureJSONRequest<Object> {

	public String eid;
	public String parentOrgId;
	public JSONArray orgIds;

	public OrderOrgRequest(Response.Listener<Object> listener) {
		super(UrlUtils.getDefaultServerUrl("openaccess/orderOrg"), listener);
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("eid", eid);
		json.put("parentOrgId", parentOrgId);
		json.put("orgIds", orgIds);
		return json.toString();
	}

	@Override
	protected Object parse(String s) throws ParseException {
		return null;
	}
}
