/*
 * Requests openaccess/user/getJobTitle with only the token, sent in the JSON body. getParams
 * returns null, so set the token through setToken before sending.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

/**
 * 对 开放网关/openaccess/user/getJobTitle 进行网络请求
 */
public class GetJobTitleRequest extends Request {
	
	private String token;
	
	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/user/getJobTitle");
	}

	@Override
	public Pair[] getParams() {
		return null;
	}
	
	@Override
	public JSONObject getJsonBody() throws Exception {
		final JSONObject o = new JSONObject();
		o.put("token", token);
		return o;
	}
	
	@Override
	public boolean isSpecialMode() {
		return true;
	}

	public void setToken(String token) {
		this.token = token;
	}
	
}
