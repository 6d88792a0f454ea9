package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * Tells the page a public account sent a new message. The event carries no data.
 */
public class NewPublicMsgJsEvent extends BaseJsEvent<IProguardKeeper> {

	@Override
	public void dispatch(IProguardKeeper data) {
		sendEventObject(JsEvent.LISTEN_PUBLIC_GROUP, new JSONObject());
	}
}
