/*
 * Holds the fields of a verification-code reply: the code, a token and three access numbers.
 * joinedAccessNumbers merges the three numbers into one string without repeats.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.Response;
import com.melvenix.android.util.StringUtils;

import org.json.JSONObject;

public class PhoneSMSCodeResponse extends Response {
	public String code;
	public String token;
	public String cmAccessNumber;
	public String cuAccessNumber;
	public String ctAccessNumber;

	/**
	 * The distinct non-empty access numbers in cm, cu, ct order, comma-joined; "" when there are
	 * none. cm "", cu "A", ct "B" gives "A,B".
	 */
	public String joinedAccessNumbers() {
		String numbers = "";
		if (!StringUtils.isEmpty(cmAccessNumber)) {
			numbers = cmAccessNumber;
		}
		// Each number is compared only with the raw values before it, so cm "A", cu "A", ct "A"
		// still yields just "A".
		if (!StringUtils.isEmpty(cuAccessNumber) && !cuAccessNumber.equals(cmAccessNumber)) {
			// The comma is added only when something precedes, so an empty cm never causes a
			// leading comma.
			numbers += (numbers.isEmpty() ? "" : ",") + cuAccessNumber;
		}
		if (!StringUtils.isEmpty(ctAccessNumber) && !ctAccessNumber.equals(cmAccessNumber)
				&& !ctAccessNumber.equals(cuAccessNumber)) {
			numbers += (numbers.isEmpty() ? "" : ",") + ctAccessNumber;
		}
		return numbers;
	}

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// With data absent or JSON null, all five fields stay null. When data is present,
		// optString turns each missing key into "".
		if (json.has("data") && !json.isNull("data")) {
			JSONObject data = json.getJSONObject("data");
			this.code = data.optString("code");
			this.token = data.optString("token");
			this.cmAccessNumber = data.optString("cmAccessNumber");
			this.cuAccessNumber = data.optString("cuAccessNumber");
			this.ctAccessNumber = data.optString("ctAccessNumber");
		}
	}
}
