/*
 * Hands the data array to CompanyContact.getCompanyContacts and keeps the resulting list as
 * networks.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.CompanyContact;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetMyNetworksResponse extends Response {
	public List<CompanyContact> networks;

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json != null) {
			// optJSONArray passes null along when data is missing or not an array.
			JSONArray data = json.optJSONArray("data");
			networks = CompanyContact.getCompanyContacts(data);
		}
	}
}
