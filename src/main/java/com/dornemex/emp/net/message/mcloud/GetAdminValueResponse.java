/*
 * The body's own success key goes into this class's success field. value is read from data only
 * when the inherited super.success is set.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetAdminValueResponse extends Response {
	
	public boolean value = false;
	public boolean success = false;

	@Override
	protected void decodeBody(JSONObject object) throws Exception {
		success = object.optBoolean("success", false);
		   if(super.success){
			   value = object.optBoolean("data", false);
		   }
	}



}
