/*
 * Requests ticket/mobile/v2/acquirewithappurl as a type-5 path, sending mid, appid and urlParam as
 * params. Each is set through its setter before sending.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Pair;
import com.dornemex.eas.eclite.support.net.Request;

public class LightAppURLRequest extends Request {

	private String appid;


	private String mid;


    private String urlParam;
	
	
	@Override
	public void initialize() {
		setTypeAndPath(5, "ticket/mobile/v2/acquirewithappurl");
	}
	
	@Override
	public Pair[] getParams() {
		return Pair.of("mid", mid).add("appid", appid).add("urlParam", urlParam).toArray();
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public void setUrlParam(String urlParam) {
		this.urlParam = urlParam;
	}
}
