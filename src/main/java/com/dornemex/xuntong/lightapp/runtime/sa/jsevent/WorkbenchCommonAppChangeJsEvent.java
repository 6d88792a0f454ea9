package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the workbench page the user's common apps changed. The data's fields are sent as a JSON object; no data sends an empty one.
 */
public class WorkbenchCommonAppChangeJsEvent extends BaseJsEvent<IProguardKeeper> {

	@Override
	public void dispatch(IProguardKeeper data) {
		JSONObject json = new JSONObject();
		if (data != null) {
			try {
				json = new JSONObject(GsonHelper.getGson().toJson(data));
			} catch (JSONException e) {
				json = new JSONObject();
			}
		}
		sendEventObject(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, json);
	}
}
