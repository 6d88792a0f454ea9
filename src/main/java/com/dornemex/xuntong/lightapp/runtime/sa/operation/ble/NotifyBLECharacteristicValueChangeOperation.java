/*
 * Forwards a JS request about characteristic value-change notification to BluetoothLEModel, which
 * does the device work and answers through a callback. The operation holds no state of its own.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.NotifyBLECharacteristicValueChangeData;

import org.json.JSONObject;

public class NotifyBLECharacteristicValueChangeOperation extends BaseOperation<NotifyBLECharacteristicValueChangeData> {

    /**
     * Forwards the arguments to notifyCharacteristicValueChange. That call's success object, or
     * error code and message, is relayed unchanged to success or failWithCode.
     */
    @Override
    protected void execute(NotifyBLECharacteristicValueChangeData args) {
        BluetoothLEModel.getInstance().notifyCharacteristicValueChange(activity, args, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Only the outcome of this call is relayed. This class registers no listener of
                // its own for later value changes.
                success(obj);
            }

            @Override
            public void onError(int errCode, String msg) {
                failWithCode(errCode, msg);
            }
        });
    }
}
