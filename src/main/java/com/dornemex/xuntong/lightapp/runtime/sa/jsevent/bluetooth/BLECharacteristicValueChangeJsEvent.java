/*
 * Builds the page's characteristic-change event from one change record and sends it under its own
 * event name. The helper below turns the bytes into lowercase hex text.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.jsevent.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.jsevent.BaseJsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.OnBLECharacteristicValueChangeData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the page a characteristic sent a new value: {deviceId, serviceId, characteristicId,
 * value}, the value as hex.
 */
public class BLECharacteristicValueChangeJsEvent extends BaseJsEvent<OnBLECharacteristicValueChangeData> {

    @Override
    public void dispatch(OnBLECharacteristicValueChangeData data) {
        // A null record sends no event at all, not an empty one.
        if (data == null) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("deviceId", data.deviceId);
            json.put("serviceId", data.serviceId);
            json.put("characteristicId", data.characteristicId);
            json.put("value", toHex(data.value));
        } catch (JSONException e) {
            // A failed put drops the whole event rather than sending a partly filled object.
            return;
        }
        sendEventObject(JsEvent.BLE_CHARACTERISTIC_VALUE_CHANGE, json);
    }

    private static String toHex(byte[] value) {
        if (value == null) {
            // A null array is sent as an empty string instead of leaving the key out.
            return "";
        }
        StringBuilder sb = new StringBuilder(value.length * 2);
        for (byte b : value) {
            // Masking with 0xff stops negative bytes from sign-extending, so -1 prints as ff and
            // 10 as 0a. Each byte always gives exactly two digits.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
