package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ids of the groups left since the request's time, and the server time to ask from next.
 */
public class GetExitGroupsResponse extends Response {

	public String updateTime;
	public List<String> groupIds = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject res) throws Exception {
		JSONObject data = res.getJSONObject("data");
		updateTime = getString(data, "updateTime");
		JSONArray list = data.optJSONArray("list");
		if (list == null) {
			return;
		}
		for (int i = 0; i < list.length(); i++) {
			String groupId = list.optString(i);
			if (groupId != null && !groupId.isEmpty()) {
				groupIds.add(groupId);
			}
		}
	}
}
