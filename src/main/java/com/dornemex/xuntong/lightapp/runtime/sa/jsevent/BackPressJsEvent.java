package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * Tells the page the user pressed back. The event carries no data.
 */
public class BackPressJsEvent extends BaseJsEvent<IProguardKeeper> {

	@Override
	public void dispatch(IProguardKeeper data) {
		sendEventObject(JsEvent.BACK_PRESS, new JSONObject());
	}
}
