/*
 * Reports the Bluetooth adapter state to a JS caller through the shared BluetoothLEModel
 * singleton, passing only the activity. The result arrives through the callback rather than as a
 * return value, so success or failWithCode runs whenever the model answers.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

public class GetBluetoothAdapterStateOperation extends BaseOperation<IProguard> {

    /**
     * The IProguard argument is ignored. The adapter state from BluetoothLEModel goes unchanged to
     * success, and failures go to failWithCode.
     */
    @Override
    protected void execute(IProguard args) {
        BluetoothLEModel.getInstance().getBluetoothState(activity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                success(obj);
            }

            @Override
            public void onError(int errCode, String msg) {
                // Error codes come from the model as they are, with no mapping here.
                failWithCode(errCode, msg);
            }
        });
    }
}
