/*
 * Queries openaccess/getAdminValue with method, eid, openid and token. It sends the same four
 * values both as params and as the JSON body.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

import org.json.JSONObject;

public class GetAdminValueRequest extends Request {

	public String method;
	public String eid;
	public String openid;
	public String token;

	@Override
	public void initialize() {
		setTypeAndPath(3, "openaccess/getAdminValue");
	}

	@Override
	public Pair[] getParams() {
		
		Pair.PairGen paramsGen = new Pair.PairGen();
		
		paramsGen.add("method", method);
		paramsGen.add("eid", eid);
		paramsGen.add("openid", openid);
		paramsGen.add("token", token);
	
		return paramsGen.toArray();
	}

	@Override
	public JSONObject getJsonBody() throws Exception {
		final JSONObject o = new JSONObject();
		o.put("method", method);
		o.put("eid", eid);
		o.put("openid", openid);
		o.put("token", token);
		
		return o;
	}
	
	@Override
	public boolean isSpecialMode() {
		return true;
	}
}
