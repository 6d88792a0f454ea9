/*
 * Lists Bluetooth devices for a JS request by asking the BluetoothLEModel singleton, passing only
 * the activity; the argument object is not read. The model's result object goes unchanged to
 * success, and its error code and message to failWithCode.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

public class GetBluetoothDevicesOperation extends BaseOperation<IProguard> {

    @Override
    protected void execute(IProguard args) {
        BluetoothLEModel.getInstance().getBluetoothDevices(activity, new IBluetoothBaseCallback() {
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
