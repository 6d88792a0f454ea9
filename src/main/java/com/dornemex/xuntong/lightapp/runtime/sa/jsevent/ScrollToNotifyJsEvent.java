package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * Asks the workbench page to scroll to its notifications. The event carries no data.
 */
public class ScrollToNotifyJsEvent extends BaseJsEvent<IProguardKeeper> {

	@Override
	public void dispatch(IProguardKeeper data) {
		sendEventObject(JsEvent.SCROLL_TO_NOTIFY, new JSONObject());
	}
}
