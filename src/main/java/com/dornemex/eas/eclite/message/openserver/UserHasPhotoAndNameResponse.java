/*
 * Reads hasPhoto, hasUserName, photoUrl and userName from the response's "data" object; without
 * "data" the fields keep their Java defaults of false and null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class UserHasPhotoAndNameResponse extends Response {
	
	public boolean hasPhoto;
	
	public boolean hasUserName;
	
	public String  photoUrl;
	
	public String  userName;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		
		JSONObject data= json.optJSONObject("data");
       
		if(null!=data){
			
			hasPhoto=getBoolean(data,"hasPhoto");
			
			hasUserName=getBoolean(data,"hasUserName");
			
			photoUrl=getString(data,"photoUrl");
			
			userName=getString(data,"userName");
		}	
	}

}
