/*
 * Decodes the "data" array of a response into PortalModel entries and exposes them through
 * getPortals.
 */
package com.dornemex.eas.eclite.message.openserver.app;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppExperienceListResp extends Response {
	private List<PortalModel> portals = new ArrayList<PortalModel>();
	
	public List<PortalModel> getPortals() {
		return portals;
	}

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		JSONArray jsonArray = json.optJSONArray("data");
		// A missing or non-array "data" leaves the list empty instead of failing.
		if (jsonArray == null) {
			return;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			PortalModel appBaseModel = PortalModel.parse(jsonArray.optJSONObject(i));
			// Entries for which PortalModel.parse returns null are skipped, so the list can be
			// shorter than the array.
			if (appBaseModel != null) {
				portals.add(appBaseModel);
			}
		}
		
	}
	

}
