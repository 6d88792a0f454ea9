package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CloseBLEConnectionData;

import org.json.JSONObject;

public class CloseBLEConnectionOperation extends BaseOperation<CloseBLEConnectionData> {
    /**
     * Passes the connection arguments straight to BluetoothLEModel. Its success object, or error
     * code and message, are relayed unchanged to success or failWithCode.
     */
    @Override
    protected void execute(CloseBLEConnectionData args) {
        BluetoothLEModel.getInstance().closeBleConnection(activity, args, new IBluetoothBaseCallback() {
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
