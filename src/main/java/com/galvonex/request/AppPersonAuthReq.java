/*
 * Builds a request that asks whether a person is authorized for an app, sending both ids as a JSON
 * body. The reply text is handed back unchanged, so the listener gets the server's raw string.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPersonAuthReq extends PureJSONRequest<String> {

	private String personId;
	private String appId;

	@Override
	public String getPureJSON() throws JSONException {
		// Both fields start null until the setters run, and org.json drops a key whose value is
		// null, so an unset id is simply absent from the body.
		JSONObject object = new JSONObject();
		object.put("personId", personId);
		object.put("appId", appId);
		return object.toString();
	}

	@Override
	protected String parse(String json) throws ParseException {
		return json;
	}

	public AppPersonAuthReq(Response.Listener<String> listener) {
		super(UrlUtils.getDefaultServerUrl("/3gol/appPersonIsAuth.action"),
				listener);
	}

	public void setPersonId(String pId) {
		this.personId = pId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
