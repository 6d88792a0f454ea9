/*
 * Turns the groups array inside the reply's data object into a list of RelationGroupMsg. It
 * re-serialises the array to text and hands it to Gson through GsonUtils, with a TypeToken for the
 * generic list type.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.RelationGroupMsg;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelationGroupMsgsResponse extends Response {
	public List<RelationGroupMsg> groups = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject result) throws Exception {
		// getJSONObject and getJSONArray throw when their key is missing or of the wrong type, so
		// decodeBody fails rather than leaving groups empty.
		JSONObject data = result.getJSONObject("data");
		if (data != null) {
			String jsArray = data.getJSONArray("groups").toString();
			groups = GsonUtils.fromJsonWithType(jsArray, new TypeToken<List<RelationGroupMsg>>() {
			});
		}
	}
}
