/*
 * Fills apps from either of two answer shapes: a "data" array, or a "data" object that holds a
 * "list" array. apps stays empty when neither shape is found.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The company's own apps, from the "data" array (or its "list").
 */
public class CustAppListResponse extends Response {

	public List<PortalModel> apps = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONArray list = res.optJSONArray("data");
		// "data" is tried as an object with a "list" array only when it is not an array.
		if (list == null) {
			JSONObject data = res.optJSONObject("data");
			list = data == null ? null : data.optJSONArray("list");
		}
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			// Entries that PortalModel.parse returns null for are skipped, so apps can hold fewer
			// items than the array.
			PortalModel app = PortalModel.parse(list.optJSONObject(i));
			if (app != null) {
				apps.add(app);
			}
		}
	}
}
