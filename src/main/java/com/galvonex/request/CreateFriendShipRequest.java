package com.galvonex.request;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class CreateFriendShipRequest extends Request<Void> {

	private String user_id;

	/**
	 * The URL includes the user domain read here, so a later domain change does not affect an
	 * already built request.
	 */
	public CreateFriendShipRequest(Response.Listener<Void> listener) {
		// 1: POST
		super(1, UrlUtils.getNormalServerUrl("snsapi/"
				+ RuntimeConfig.getUserDomain() + "/friendships/create.json"),
				listener);
	}

	/**
	 * Sent as form parameters, not a JSON body.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		return params;
	}

	@Override
	protected Void parse(String json) throws ParseException {
		return null;
	}

	/**
	 * Overrides response handling, so parse is never reached. Every response is reported as a
	 * success with null.
	 */
	@Override
	public Response<Void> parseNetworkResponse(NetworkResponse response) {
		return Response.success(null);
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
