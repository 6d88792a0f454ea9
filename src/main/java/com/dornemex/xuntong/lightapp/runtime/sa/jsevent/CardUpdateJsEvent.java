package com.dornemex.xuntong.lightapp.runtime.sa.jsevent;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;

import org.json.JSONObject;

/**
 * Tells the workbench page a card changed on the server; sends the change as it came.
 */
public class CardUpdateJsEvent extends BaseJsEvent<CloudWorkUpdateEvent> {

	@Override
	public void dispatch(CloudWorkUpdateEvent data) {
		JSONObject json = data != null ? data.getJsonObject() : null;
		sendEventObject(JsEvent.CARD_UPDATE, json != null ? json : new JSONObject());
	}
}
