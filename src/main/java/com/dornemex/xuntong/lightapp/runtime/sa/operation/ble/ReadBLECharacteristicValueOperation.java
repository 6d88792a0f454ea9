/*
 * Passes the page's read request, along with its activity, to the shared BluetoothLEModel and
 * turns the model's callback into the reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.ReadBLECharacteristicValueData;

import org.json.JSONObject;

/**
 * Reads a characteristic of a connected BLE device. The outcome is relayed unchanged to success or failWithCode.
 */
public class ReadBLECharacteristicValueOperation extends BaseOperation<ReadBLECharacteristicValueData> {

    @Override
    protected void execute(ReadBLECharacteristicValueData args) {
        // args is null when the call carried no data, since parse returns null for empty JSON, and
        // it is passed on as it is.
        BluetoothLEModel.getInstance().readCharacteristicValue(activity, args, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                success(obj);
            }

            @Override
            public void onError(int errCode, String msg) {
                // The model's code goes out as the errorCode string through String.valueOf, while
                // success always reports "1".
                failWithCode(errCode, msg);
            }
        });
    }
}
