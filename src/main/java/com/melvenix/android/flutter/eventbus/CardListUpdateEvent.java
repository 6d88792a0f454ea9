package com.melvenix.android.flutter.eventbus;

import com.galvonex.request.IProguardKeeper;

import org.json.JSONObject;

/**
 * Posted on the EventBus when the workbench card list changed; it is passed on to the card's web
 * page as the data of the update event.
 */
public class CardListUpdateEvent implements IProguardKeeper {

    private JSONObject jsonObject;

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
