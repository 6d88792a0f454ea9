/*
 * Parses each element of the data array with PortalModel.parse and keeps non-null results whose
 * app type is not 6. appList starts empty, so a missing data array leaves an empty list.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexRecommendAppListResponse extends Response {

	/**
	 * PortalModel
	 */
	public List<PortalModel> appList = new ArrayList<PortalModel>();

	@Override
	protected void decodeBody(final JSONObject o) throws Exception {
		JSONArray data = o.optJSONArray("data");
		if (data == null) {
			return;
		}
		PortalModel app = null;
		for (int i = 0; i < data.length(); i++) {
			app = PortalModel.parse(data.optJSONObject(i));
			if (app != null && app.getAppType() != 6) {
				appList.add(app);
			}
		}
	}

}
