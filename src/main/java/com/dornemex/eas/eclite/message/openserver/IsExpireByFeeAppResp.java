/*
 * Decodes the fee-app expiry reply by copying three flags, the order state, the start date and the
 * order URL from the data object into private fields. A data object with no keys is recorded as
 * empty.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class IsExpireByFeeAppResp extends Response {

	private boolean expire;

	private boolean toAdmin;

	private boolean appExpiredNoticed;

	private int orderState;

	private String startDate;

	private String orderUrl;

	private boolean empty;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// The reads below require data to be a JSON object.
		JSONObject data = json.optJSONObject("data");
		expire = data.optBoolean("isExpire");
		toAdmin = data.optBoolean("isToAdmin");
		appExpiredNoticed = data.optBoolean("appExpiredNoticed");
		// optInt gives 0 when orderState is missing, and optString gives an empty string for
		// startDate or orderUrl.
		orderState = data.optInt("orderState");
		startDate = data.optString("startDate");
		orderUrl = data.optString("orderUrl");

		// Example: a reply of {"data":{}} sets empty to true and leaves expire and toAdmin false.
		if (data.length() == 0) {
			empty = true;
			expire = false;
			toAdmin = false;
		}
	}
}
