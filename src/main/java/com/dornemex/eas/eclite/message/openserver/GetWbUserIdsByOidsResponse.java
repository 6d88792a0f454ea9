package com.dornemex.eas.eclite.message.openserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The wbUserIds of the people a GetPersonsByOidsRequest names, in the order of "data"; people
 * without one are left out.
 */
public class GetWbUserIdsByOidsResponse extends OpenResponse {

	private final List<String> wbUserIds = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONArray data = res.optJSONArray("data");
		if (data == null) {
			return;
		}
		for (int i = 0; i < data.length(); i++) {
			JSONObject person = data.optJSONObject(i);
			String wbUserId = person == null ? null : person.optString("wbUserId", null);
			if (wbUserId != null && !wbUserId.isEmpty()) {
				wbUserIds.add(wbUserId);
			}
		}
	}

	public List<String> getWbUserIds() {
		return wbUserIds;
	}
}
