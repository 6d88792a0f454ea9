/*
 * Sends the page one event per connection change, built from the record's device id and connected
 * flag.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BaseJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLEConnectionStateChangeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page a BLE device connected or disconnected: {deviceId, connected}.
 */
public class BLEConnectionStateChangeJsEvent extends BaseJsEvent<OnBLEConnectionStateChangeData> {

    @Override
    public void dispatch(OnBLEConnectionStateChangeData data) {
        // A null record sends nothing.
        if (data == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", data.deviceId);
            json.put("connected", data.connected);
        } catch (JSONException e) {
            // If either put fails, no event is sent, so the page never sees a device id without
            // its state.
            return;
        }
        sendEventObject(JsEvent.BLE_CONNECTION_STATE_CHANGE, json);
    }
}
