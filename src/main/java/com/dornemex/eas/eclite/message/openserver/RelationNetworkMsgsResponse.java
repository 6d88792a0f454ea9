/*
 * Turns the networks array inside the reply's data object into a list of RelationCompanyInfo. The
 * array is re-serialised to text and parsed by Gson through GsonUtils, with a TypeToken carrying
 * the generic list type.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.google.gson.reflect.TypeToken;
import com.melvenix.android.domain.RelationCompanyInfo;
import com.dornemex.eas.eclite.support.net.Response;
import com.galvonex.json.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RelationNetworkMsgsResponse extends Response {
	public List<RelationCompanyInfo> networks = new ArrayList<>();

	@Override
	protected void decodeBody(JSONObject result) throws Exception {
		// getJSONObject and getJSONArray throw when their key is missing or of the wrong type, so
		// decodeBody fails instead of keeping the empty list.
		JSONObject data = result.getJSONObject("data");
		if (data != null) {
			String jsArray = data.getJSONArray("networks").toString();
			networks = GsonUtils.fromJsonWithType(jsArray, new TypeToken<List<RelationCompanyInfo>>() {
			});
		}
	}
}
