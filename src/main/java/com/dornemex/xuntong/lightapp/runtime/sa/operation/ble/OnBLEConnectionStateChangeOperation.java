package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

/**
 * Listens for BLE devices connecting and disconnecting: the registration is answered at once,
 * then each change answers the same request. The outcome is relayed unchanged to success or failWithCode.
 */
public class OnBLEConnectionStateChangeOperation extends BaseOperation<IProguard> {

    @Override
    protected void execute(IProguard args) {
        BluetoothLEModel.getInstance().setConnectionStateCallback(new IBluetoothBaseCallback() {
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
