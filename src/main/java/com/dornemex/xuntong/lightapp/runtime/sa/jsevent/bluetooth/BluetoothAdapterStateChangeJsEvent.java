/*
 * Reports the bluetooth adapter's state to the page as BLUETOOTH_STATE_CHANGE, with discovering
 * and available flags. The payload passed to dispatch is ignored; both values are read from the
 * BluetoothLEModel singleton at dispatch time.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BaseJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.galvonex.request.IProguardKeeper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙适配器事件
 */
public class BluetoothAdapterStateChangeJsEvent extends BaseJsEvent {

    @Override
    public void dispatch(IProguardKeeper Data) {
        JSONObject json = new JSONObject();
        try {
            json.put("discovering", BluetoothLEModel.getInstance().isDiscovering());
            json.put("available", BluetoothLEModel.getInstance().isAvailable());
        } catch (JSONException e) {
        }
        // If a put fails, the object is sent with whatever was added before it.
        sendEventObject(JsEvent.BLUETOOTH_STATE_CHANGE, json);
    }
}
