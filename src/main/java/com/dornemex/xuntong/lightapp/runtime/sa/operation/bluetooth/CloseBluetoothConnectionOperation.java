/*
 * Asks the DefaultBluetoothModel singleton to close the classic Bluetooth printer link. No
 * activity or parameters are passed, and the page is answered only through the model's callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.bluetooth;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.DefaultBluetoothModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

/**
 * Closes the connection to the classic Bluetooth printer. The outcome is relayed unchanged to success or failWithCode.
 */
public class CloseBluetoothConnectionOperation extends BaseOperation<IProguard> {

    /**
     * The argument is never read, and disconnect is given no device id, so the page cannot choose
     * which connection is closed.
     */
    @Override
    protected void execute(IProguard args) {
        DefaultBluetoothModel.getInstance().disconnect(new IBluetoothBaseCallback() {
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
