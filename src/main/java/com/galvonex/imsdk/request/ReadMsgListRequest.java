/*
 * Posts a group id and a start/end message id range as a JSON body and returns the response text
 * as is. setParam supplies all three values and must be called first; otherwise all three are
 * null.
 */
package com.galvonex.imsdk.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadMsgListRequest extends PureJSONRequest<String> {
	/**
	 * These key names are public so other code can refer to the same body keys.
	 */
	public static final String GROUP_ID = "groupId";
	public static final String START_MSG_ID = "startMsgId";
	public static final String END_MSG_ID = "endMsgId";

	private String groupId;
	private String startMsgId;
	private String endMsgId;

	public ReadMsgListRequest(String base, Response.Listener<String> listener) {
		super(base + "xuntong/ecLite/convers/readMsgList.action", listener);
	}

	public void setParam(String groupId, String startMsgId, String endMsgId) {
		this.groupId = groupId;
		this.startMsgId = startMsgId;
		this.endMsgId = endMsgId;
	}

	@Override
	public String getPureJSON() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// In org.json, put with a null value removes the key, so any id left null is simply absent
		// from the body.
		jsonObject.put(GROUP_ID, groupId);
		jsonObject.put(START_MSG_ID, startMsgId);
		jsonObject.put(END_MSG_ID, endMsgId);
		return jsonObject.toString();
	}

	@Override
	protected String parse(String jsonString) throws ParseException {
		// No decoding happens here; the listener gets the raw text.
		return jsonString;
	}

}
