/*
 * Turns the data array of the phone lookup reply into a list of YZJUserPhoneStatus using that
 * class's own parser.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.YZJUserPhoneStatus;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

public class GetYZJUsersByPhonesResponse extends Response {

	public List<YZJUserPhoneStatus> phoneStatuses = null;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (null != json) {
			// optJSONArray returns null when data is missing or is not an array, and that null is
			// passed on as is.
			phoneStatuses = YZJUserPhoneStatus.getAllPhonesStatus(json.optJSONArray("data"));
		}
	}

}
