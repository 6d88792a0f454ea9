/*
 * Sends a bluetooth connection change to the page as BLUETOOTH_CONNECTION_STATE_CHANGE, copying
 * the payload's state and extraMsg into a JSON object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BaseJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBluetoothConnectionStateChangeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙连接状态变化事件
 */
public class BluetoothConnectionStateChangeJsEvent extends BaseJsEvent<OnBluetoothConnectionStateChangeData> {

    @Override
    public void dispatch(OnBluetoothConnectionStateChangeData data) {
        JSONObject json = new JSONObject();
        try {
            // Requires a non-null payload, because data is read without a check.
            json.put("state", data.state);
            // A null extraMsg leaves the key out, since JSONObject.put with a null value removes
            // the name.
            json.put("extraMsg", data.extraMsg);
        } catch (JSONException e) {
        }
        sendEventObject(JsEvent.BLUETOOTH_CONNECTION_STATE_CHANGE, json);
    }
}
