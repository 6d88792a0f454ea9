/*
 * Decodes the "data" array into PortalModel entries in the public portals list, and marks each
 * entry with portal type 1.
 */
package com.dornemex.eas.eclite.message.openserver.xtapp;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyZoneResp extends Response {
	public List<PortalModel> portals = new ArrayList<PortalModel>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		// isNull is true both for a missing key and for JSON null, and either case leaves portals
		// empty.
		if (json.isNull("data")) {
			return;
		}
		// getJSONArray throws when "data" is not an array, which aborts decoding.
		JSONArray array = json.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.getJSONObject(i);
			portals.add(toPortalModel(jo));
		}
	}

	private PortalModel toPortalModel(JSONObject jo) throws Exception {
		PortalModel portal = PortalModel.parse(jo);
		portal.setPortalType(1);
		return portal;
	}

}
