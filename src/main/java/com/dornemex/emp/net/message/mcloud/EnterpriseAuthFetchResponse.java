/*
 * Decodes enterprise authentication status from the data object: the authed and admin flags,
 * status, suggest, and three string lists. Each list is created only when its array is present and
 * non-empty, so a missing or empty array leaves the list null rather than empty. When data is null
 * or not an object, every field keeps its default: false, 0 or null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EnterpriseAuthFetchResponse extends Response {
	public boolean authed;
	public boolean admin;
	public int status;
	public List<String> features;
	public List<String> failItems;
	public List<String> failSteps;
	public String suggest;
	
	@Override
	protected void decodeBody(final JSONObject o) throws Exception {

		if (o.isNull("data")) {
		} else {
			JSONObject data = o.optJSONObject("data");
			if(data != null){
				authed = data.optBoolean("isAuth");
				admin = data.optBoolean("isAdmin");
				status = data.optInt("status");
				suggest = data.optString("suggest");
				JSONArray arr = data.optJSONArray("features");
				if(arr != null && arr.length() > 0){
					features = new ArrayList<String>();
					for(int i = 0; i < arr.length(); i++){
						// Each element is stored via toString, so non-string items such as numbers
						// become their text form.
						features.add(arr.get(i).toString());
					}
				}
				arr = data.optJSONArray("failItems");
				if(arr != null && arr.length() > 0){
					failItems = new ArrayList<String>();
					for(int i = 0; i < arr.length(); i++){
						failItems.add(arr.get(i).toString());
					}
				}
				arr = data.optJSONArray("failSteps");
				if(arr != null && arr.length() > 0){
					failSteps = new ArrayList<String>();
					for(int i = 0; i < arr.length(); i++){
						failSteps.add(arr.get(i).toString());
					}
				}
				
			}
		}
	}
}
