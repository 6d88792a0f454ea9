/*
 * Keeps the reply's data field as a string. getString throws when data is missing.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class MergeMsgCreateResponse extends Response {
	public String data;
    
	@Override
	protected void decodeBody(JSONObject json) throws Exception {
	    if(json != null){
	        data = json.getString("data");
	    }
	}

}
