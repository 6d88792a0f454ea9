package com.dornemex.xuntong.lightapp.runtime.sa.operation.ble;

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.bluetooth.GetBLEDeviceCharacteristicsData;

import org.json.JSONObject;

public class GetBLEDeviceCharacteristicsOperation extends BaseOperation<GetBLEDeviceCharacteristicsData> {


    /**
     * Looks up characteristics with the given arguments through BluetoothLEModel. The success
     * object, or the error code with message, is forwarded unchanged to success or failWithCode.
     */
    @Override
    protected void execute(GetBLEDeviceCharacteristicsData args) {
        BluetoothLEModel.getInstance().getBleCharacteristics(activity, args, new IBluetoothBaseCallback() {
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
