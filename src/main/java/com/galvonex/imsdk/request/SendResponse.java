/*
 * Reads the send reply's JSON into public fields. optString and optInt turn missing keys into ""
 * and 0. Text that is not a JSON object throws JSONException, which is caught and ignored, so
 * every field keeps its prior value.
 */
package com.galvonex.imsdk.request;

import org.json.JSONException;
import org.json.JSONObject;

public class SendResponse {

	public String groupId;
	public String msgId;
	public String sendTime;
	public String clientMsgId;
	public int unreadUserCount;

	public void fromJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			groupId = jsonObject.optString("groupId");
			msgId = jsonObject.optString("msgId");
			sendTime = jsonObject.optString("sendTime");
			clientMsgId = jsonObject.optString("clientMsgId");
			unreadUserCount = jsonObject.optInt("unreadUserCount");
		} catch (JSONException e) {
		}
	}
}
