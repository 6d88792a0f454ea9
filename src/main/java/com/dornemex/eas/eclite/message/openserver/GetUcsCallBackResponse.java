/*
 * Decodes the call-back reply, copying callId and createDate from the data object; both stay null
 * when data is absent or JSON null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class GetUcsCallBackResponse extends Response {
	public String callId;// data.callId 开放平台唯一标识本次呼叫的ID；
	public String createDate;// data.createDate 呼叫时间

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json.has("data") && !json.isNull("data")) {
			// optString gives an empty string, not null, when a key is missing inside data.
			callId = json.getJSONObject("data").optString("callId");
			createDate = json.getJSONObject("data").optString("createDate");
		}
	}
	
}
