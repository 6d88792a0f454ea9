package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONObject;

public class CloseBluetoothAdapterOperation extends BaseOperation<IProguard> {
    /**
     * The IProguard argument is not used, since closing the adapter needs only the activity. The
     * outcome is relayed unchanged to success or failWithCode.
     */
    @Override
    protected void execute(IProguard args) {
        BluetoothLEModel.getInstance().closeBluetoothAdapter(activity, new IBluetoothBaseCallback() {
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
