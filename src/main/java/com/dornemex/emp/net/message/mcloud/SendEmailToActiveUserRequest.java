/*
 * Builds the request that asks the server to send an activation email to one address. initialize
 * sets type 3 and the endpoint path, and the app key and a signature go out as extra parameters.
 * The address in email is sent both as a parameter and as the JSON body, so it must be set before
 * those are built.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;
import com.galvonex.config.EnvConfig;

import org.json.JSONObject;

/** 
 * @path com.dornemex.emp.net.message.mcloud.SendEmailToActiveUserRequest
 */
public class SendEmailToActiveUserRequest extends Request {
	public String email;
	/*
	 * (non-Javadoc)
	 * @see com.dornemex.eas.eclite.support.net.Request#initialize()
	 */
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/newrest/sendEmailToActiveUser");
	}
	

	@Override
	public Pair[] getExtraParams() {
		// The signature is fetched from EnvConfig on each call rather than kept in the request.
		return Pair.of("appkey", "eHVudG9uZw")
				.add("signature", EnvConfig.getHeaderSignature2()).toArray();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dornemex.eas.eclite.support.net.Request#getParams()
	 */
	@Override
	public Pair[] getParams() {
		return Pair.of("email", email).toArray();
	}

	/*
	 * (non-Javadoc)
	 * @see com.dornemex.eas.eclite.support.net.Request#isSpecialMode()
	 */
	@Override
	public boolean isSpecialMode() {
		return true;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.dornemex.eas.eclite.support.net.Request#getJsonBody()
	 */
	@Override
	public JSONObject getJsonBody() throws Exception {
		JSONObject jsonBody = new JSONObject();
		// A null email makes org.json drop the key, leaving an empty body.
		jsonBody.put("email", email);
		return jsonBody;

	}
	
}
