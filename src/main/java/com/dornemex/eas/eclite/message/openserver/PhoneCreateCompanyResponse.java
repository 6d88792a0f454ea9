/*
 * Reads the eid from a create-company reply. It builds a CompanyContact from the same data only
 * when the error code is one of the two enterprise-already-exists codes.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class PhoneCreateCompanyResponse extends Response {
	public String eid;
	public CompanyContact companyContact;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// A missing or JSON-null data leaves both eid and companyContact null.
		if (json.has("data") && !json.isNull("data")) {
			JSONObject data = json.getJSONObject("data");
			if (data != null) {
				eid = data.optString("eid");
				// On any other error code, or on success, companyContact stays null even when data
				// is present.
				if (getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED ||
						getErrorCode() == ExceptionCodeMessage.ERR_CODE_ENTERPRISE_EXISTED_YZJ) {
					companyContact = new CompanyContact(data);
				}
			}
		}
	}
}
