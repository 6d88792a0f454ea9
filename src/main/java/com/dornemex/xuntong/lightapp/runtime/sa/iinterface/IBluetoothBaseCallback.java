package com.dornemex.xuntong.lightapp.runtime.sa.iinterface;

import org.json.JSONObject;

/**
 * The outcome of one Bluetooth request of a light app.
 */
public interface IBluetoothBaseCallback {
    /**
     * @param data the result for the page; null when the request has none
     */
    void onSuccess(JSONObject data);

    /**
     * @param errCode the bridge's Bluetooth error code (e.g. 10008)
     */
    void onError(int errCode, String msg);
}
