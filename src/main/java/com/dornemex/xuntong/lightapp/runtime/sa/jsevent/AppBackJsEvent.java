/*
 * Sends an app-back notification to the page. The payload's appId becomes the JSON field appID,
 * which is fired as APP_BACK on the web view that preDispose stored in the base class.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信通版轻应用 应用返回事件回调
 */
public class AppBackJsEvent extends BaseJsEvent<AppBackData> {

	@Override
	public void dispatch(AppBackData data) {
		// A null payload sends nothing to the page.
		if (null == data) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("appID", data.appId);
		} catch (JSONException e) {
		}
		// Calls JavaCallJs directly; this is the same call that the inherited sendEvent makes.
		JavaCallJs.getInstance().triggerEvent(webView, JsEvent.APP_BACK,
				json.toString());
	}
}
