/*
 * Asks the server whether one person is a sub-person of the current user, and returns the answer
 * as a Boolean. The caller sets the person id before the request is enqueued. getPureJSON then
 * builds the body from the current user's open eid, the stored open token and that id. getHeaders
 * adds two fixed headers to the inherited ones, and parse reads the isSub flag from the reply.
 */
package com.galvonex.search.forwardingselect;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.shell.module.AppSPConfigModule;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsSubPersonRequest extends PureJSONRequest<Boolean> {
	private String personId;

	public IsSubPersonRequest(Response.Listener<Boolean> listener) {
		super(UrlUtils.getDefaultServerUrl("openaccess/contacts/isSubPerson"), listener);
	}

	@Override
	public Map<String, String> getHeaders() {
		Map<String, String> headers = super.getHeaders();
		headers.put("appkey", "eHVudG9uZw");
		headers.put("signature", EnvConfig.getHeaderSignature2());
		return headers;
	}

	@Override
	protected Boolean parse(String json) throws ParseException {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// optBoolean gives false when isSub is missing or not a boolean, so a reply without
			// the flag counts as "not a sub-person"; only malformed JSON becomes a ParseException.
			return jsonObject.optBoolean("isSub");
		} catch (Exception e) {
			throw new ParseException(e);
		}
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("eid", Me.get().open_eid);
		jsonObject.put("token", AppSPConfigModule.getInstance().getOpenToken());
		jsonObject.put("personId", personId);
		return jsonObject.toString();
	}

	public void setPersonId(String personId) {
		this.personId = personId;
	}
}
