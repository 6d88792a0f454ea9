/*
 * Builds the request that sets the user's job title. initialize sets type 3 and the setJobTitle
 * path, and getParams returns null, so the token and title set through the setters travel only in
 * the JSON body. A field left unset is put as null, which org.json treats as removing the key, so
 * the body then lacks it.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/** 
 * @path com.dornemex.emp.net.message.mcloud.SetJobTitleRequest
 */
public class SetJobTitleRequest extends Request {
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private String jobTitle;
	private String token;
	/*
	 * (non-Javadoc)
	 * @see com.dornemex.eas.eclite.support.net.Request#initialize()
	 */
	@Override
	public void initialize() {
		// Both setters must be called before the body is built, because getJsonBody reads the
		// fields at that moment.
		setTypeAndPath(3, "openaccess/user/setJobTitle");
	}

	/*
	 * (non-Javadoc)
	 * @see com.dornemex.eas.eclite.support.net.Request#getParams()
	 */
	@Override
	public Pair[] getParams() {
		// No query parameters; everything is carried by getJsonBody.
		return null;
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
		jsonBody.put("token", token);
		jsonBody.put("jobTitle", jobTitle);
		return jsonBody;
	}
	
}
