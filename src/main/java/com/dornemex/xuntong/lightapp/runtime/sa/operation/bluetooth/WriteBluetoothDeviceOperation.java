/*
 * Passes a page's print request, a printer address and its text, to the DefaultBluetoothModel
 * singleton and answers the page from its callback. This class adds no checks of its own.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.DefaultBluetoothModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.WriteBluetoothDeviceData;

import org.json.JSONObject;

/**
 * Prints text on a classic Bluetooth printer. The outcome is relayed unchanged to success or failWithCode.
 */
public class WriteBluetoothDeviceOperation extends BaseOperation<WriteBluetoothDeviceData> {

    @Override
    protected void execute(WriteBluetoothDeviceData args) {
        // args goes on unchanged, even when null or with empty content, and this method does no
        // encoding of the text into bytes.
        DefaultBluetoothModel.getInstance().printLabelToDevice(args, new IBluetoothBaseCallback() {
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
