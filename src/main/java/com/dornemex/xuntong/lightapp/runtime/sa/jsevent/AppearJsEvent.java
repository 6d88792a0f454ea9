package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * Tells the page it came into view. The event carries no data.
 */
public class AppearJsEvent extends BaseJsEvent<IProguardKeeper> {

	@Override
	public void dispatch(IProguardKeeper data) {
		sendEventObject(JsEvent.APPEAR, new JSONObject());
	}
}
