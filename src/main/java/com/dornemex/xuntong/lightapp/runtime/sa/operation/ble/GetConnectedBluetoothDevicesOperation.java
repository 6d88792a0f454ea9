/*
 * Answers a JS request for connected Bluetooth devices by delegating to the shared
 * BluetoothLEModel instance, which does the device query and replies through a callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetConnectedBluetoothDeviceData;

import org.json.JSONObject;

public class GetConnectedBluetoothDevicesOperation extends BaseOperation<GetConnectedBluetoothDeviceData> {

    /**
     * Passes the request arguments to getConnectedDevices unchanged. Its result object, or error
     * code and message, is relayed to success or failWithCode.
     */
    @Override
    protected void execute(GetConnectedBluetoothDeviceData args) {
        BluetoothLEModel.getInstance().getConnectedDevices(activity, args, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // The model's JSON object is the reply as it is; no fields are added or renamed
                // here.
                success(obj);
            }

            @Override
            public void onError(int errCode, String msg) {
                // The error code and message pass straight through, so the codes the JS side sees
                // are the model's own.
                failWithCode(errCode, msg);
            }
        });
    }
}
