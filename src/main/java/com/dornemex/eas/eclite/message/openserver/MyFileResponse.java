/*
 * Fills files with KdFileInfo items parsed from the reply and accepts two shapes. In one, data is
 * an object whose docInfos array holds the items; in the other, data is the array itself.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFileResponse extends Response {

	public List<KdFileInfo> files = new ArrayList<KdFileInfo>();

	@Override
	protected void decodeBody(JSONObject json) throws Exception {
		if (json != null) {
			String data = json.get("data").toString();
			// The shape is chosen from the text of data. For example, {"docInfos":[...]} starts
			// with { and takes the object branch, while [...] takes the array branch.
			if (data.startsWith("{")) {
				// read from the response JSON held by the base class
				JSONObject dataJson = this.json.getJSONObject("data");
				if (dataJson != null) {
					JSONArray jsonArray = dataJson.optJSONArray("docInfos");
					if (jsonArray != null) {
						// files starts as an empty list, so the decoded items are appended after
						// any already in it.
						if (files == null)
							files = new ArrayList<KdFileInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							KdFileInfo item = new KdFileInfo(jsonArray.optJSONObject(i));
							files.add(item);
						}
					}
				}
			} else {
				JSONArray jsonArray = json.getJSONArray("data");
				if (jsonArray != null) {
					if (files == null)
						files = new ArrayList<KdFileInfo>();
					for (int i = 0; i < jsonArray.length(); i++) {
						KdFileInfo item = new KdFileInfo(jsonArray.optJSONObject(i));
						files.add(item);
					}
				}
			}
		}
	}

}
