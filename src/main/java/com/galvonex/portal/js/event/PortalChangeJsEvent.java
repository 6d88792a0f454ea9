package com.galvonex.portal.js.event;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BaseJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the workbench page that the portal changed: the new portal's fields as a JSON object; no
 * portal sends an empty one.
 */
public class PortalChangeJsEvent extends BaseJsEvent<PortalChangeData> {

	@Override
	public void dispatch(PortalChangeData data) {
		JSONObject json = new JSONObject();
		if (data != null && data.getPortal() != null) {
			try {
				json = new JSONObject(GsonHelper.getGson().toJson(data.getPortal()));
			} catch (JSONException e) {
				json = new JSONObject();
			}
		}
		sendEventObject(JsEvent.WORK_BENCH_PORTAL_CHANGE, json);
	}
}
