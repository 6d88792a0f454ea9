/*
 * Decodes an app's developer company from the "data" object: the text fields and the certified
 * flag are copied first, then each entry of "apps" goes through PortalModel.parse and is kept only
 * when parse returns non-null.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.PortalModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An app's developer company: its name, introduction, business, logo, whether it is certified,
 * and its apps.
 */
public class AppGetEnterpriseDetailResponse extends OpenResponse {

	public List<PortalModel> apps = new ArrayList<>();
	public String name;
	public String description;
	public String businessDetail;
	public String logoUrl;
	public boolean authenticated;

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.optJSONObject("data");
		// Without a "data" object every field keeps its default: null text, false and an empty
		// apps list.
		if (data == null) {
			return;
		}
		name = data.optString("name");
		description = data.optString("description");
		businessDetail = data.optString("businessDetail");
		logoUrl = data.optString("logoUrl");
		authenticated = data.optBoolean("authenticated");
		JSONArray list = data.optJSONArray("apps");
		if (list != null) {
			for (int i = 0; i < list.length(); i++) {
				PortalModel app = PortalModel.parse(list.optJSONObject(i));
				if (app != null) {
					apps.add(app);
				}
			}
		}
	}
}
