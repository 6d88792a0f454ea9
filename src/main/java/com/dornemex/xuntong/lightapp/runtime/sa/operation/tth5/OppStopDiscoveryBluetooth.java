/*
 * Stops a Bluetooth device search for the page. dispose calls super.dispose, finishes the
 * response, and asks the shared BluetoothModelOfTtH5 to cancel discovery. The model's callback
 * decides the outcome: success sends a plain success result, and an error sends the model's
 * numeric code as a string together with its message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothModelOfTtH5;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

/**
 * 停止搜索蓝牙
 */
public class OppStopDiscoveryBluetooth extends BaseJsMiddleOperation {

    public OppStopDiscoveryBluetooth(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }

    @Override
    public void dispose(BaseJsRequest req, final BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        // Unlike the search operation, this one makes no isDiscovering check, so the model is
        // asked to cancel even when no search is running.
        BluetoothModelOfTtH5.getInstance().cancelDiscoveryWithCallback(mActivity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject object) {
                ADH5Result.sendSuccessResultToH5(resp);
            }

            @Override
            public void onError(int code, String errMsg) {
                ADH5Result.sendErrorResultToH5(resp, String.valueOf(code), errMsg);
            }
        });
    }
}
