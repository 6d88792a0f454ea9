package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.CreateBLEConnectionData;

import org.json.JSONObject;

public class CreateBLEConnectionOperation extends BaseViewOperation<CreateBLEConnectionData, IAppInfo> {

    @Override
    protected void execute(CreateBLEConnectionData args, IAppInfo view) {
        // A null view gives an empty app id instead of failing. The connection arguments and the
        // outcome pass through unchanged to success or failWithCode.
        BluetoothLEModel.getInstance().createBleConnection(activity, view != null ? view.getAppId() : "", args, new IBluetoothBaseCallback() {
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
