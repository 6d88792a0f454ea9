/*
 * Decodes a mark-list reply by reading the body's "data" object. decodeBody sets hasMore from its
 * "more" flag and builds markList from its "list" array. Both fields keep their defaults when the
 * body or data is absent.
 */
package com.dornemex.emp.net.message.mcloud;

import com.melvenix.android.domain.MarkInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.List;

import org.json.JSONObject;

/** 
 * @path com.dornemex.emp.net.message.mcloud.MarkListResponse
 */
public class MarkListResponse extends Response {
	/**
	 * Stays null until decodeBody finds a "data" object.
	 */
	public List<MarkInfo> markList;
	public boolean hasMore = false;

	@Override
	protected void decodeBody(JSONObject jsonBody) throws Exception {
		if (jsonBody != null) {
			JSONObject json = jsonBody
					.optJSONObject("data");
			if (json != null) {
				// Only the value 1 counts as more pages; a missing "more" reads as 0 and gives
				// false.
				hasMore = json.optInt("more") == 1 ? true : false;
				markList = MarkInfo.getTagList(json.optJSONArray("list"));
			}
		}

	}

}
