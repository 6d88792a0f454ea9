/*
 * Reads url and both title colors only when data is non-null, non-empty and success is not the
 * text "false". success is assigned inside that condition, so it stays null when data is missing
 * or empty.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.Response;

import org.json.JSONObject;

public class LightAppURLResponse extends Response {

	private String url;
    private String titleBgColor;
    private String titlePbColor;
    private String success;

    @Override
	protected void decodeBody(final JSONObject o) throws Exception {
		if (o.isNull("data")) {
		} else if (o.optString("data").length() == 0) {
        } else if("false".equals((success = o.optString("success")))){
		}else{
			JSONObject data = o.getJSONObject("data");
			url = data.optString("url");
            titleBgColor = data.optString("titleBgColor");
            titlePbColor = data.optString("titlePbColor");
		}
	}
}
