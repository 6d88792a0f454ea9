/*
 * Sends one event that lists every device in the record's map at the time of the call, each as its
 * address, name and signal strength.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BaseJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BluetoothDeviceDetail;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page the devices a scan found: {devices: [{deviceId, name, RSSI}]}.
 */
public class BluetoothDeviceFoundJsEvent extends BaseJsEvent<BluetoothDeviceData> {

    @Override
    public void dispatch(BluetoothDeviceData data) {
        // A null record or a null map sends nothing. An empty map still sends an empty devices
        // array.
        if (data == null || data.mDeviceMap == null) {
            return;
        }
        JSONObject json = new JSONObject();
        JSONArray devices = new JSONArray();
        try {
            // Devices appear in the map's iteration order.
            for (BluetoothDeviceDetail detail : data.mDeviceMap.values()) {
                JSONObject device = new JSONObject();
                device.put("deviceId", detail.device.getAddress());
                device.put("name", detail.device.getName());
                device.put("RSSI", detail.RSSI);
                devices.put(device);
            }
            json.put("devices", devices);
        } catch (JSONException | SecurityException e) {
            return;
        }
        sendEventObject(JsEvent.BLUETOOTH_DEVICE_FOUND, json);
    }
}
