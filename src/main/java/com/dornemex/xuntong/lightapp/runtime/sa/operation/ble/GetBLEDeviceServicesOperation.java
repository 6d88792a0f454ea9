/*
 * Fetches the services of a BLE device for a JS request by passing the device arguments to
 * BluetoothLEModel.getDeviceServices. The model's callback result goes unchanged to success, and
 * its error code and message go to failWithCode. The operation keeps no state between calls.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.BLEDeviceData;

import org.json.JSONObject;

public class GetBLEDeviceServicesOperation extends BaseOperation<BLEDeviceData> {

    @Override
    protected void execute(BLEDeviceData args) {
        BluetoothLEModel.getInstance().getDeviceServices(activity, args, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                success(obj);
            }

            @Override
            public void onError(int errCode, String msg) {
                failWithCode(errCode, msg);
            }
        });
    }
}
