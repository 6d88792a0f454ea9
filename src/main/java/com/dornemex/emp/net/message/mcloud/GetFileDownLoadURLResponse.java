/*
 * Keeps the response's data array as given; it is null when data is missing or not an array.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetFileDownLoadURLResponse extends Response{
	
	private JSONArray data;

	@Override
	protected void decodeBody(JSONObject obj) throws Exception {
		data=obj.optJSONArray("data");
	}
}
