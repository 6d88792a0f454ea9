/*
 * Builds the request for the current user's networks, sending the user ID from Me in the JSON
 * body. GetMyNetworksResponse decodes the list.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.RequsetWithAppkeyAndSignature;

import org.json.JSONObject;

public class GetMyNetworksRequest extends
		RequsetWithAppkeyAndSignature {

	@Override
	public void initialize() {
		setMode(2);
		setTypeAndPath(3,
				"/contact-service/network/my-network");
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject json = new JSONObject();
		// The user ID is read from Me at the moment the body is built.
		json.put("userid", Me.get().getUserId());
		return json;
	}
}
