/*
 * Stops a running Bluetooth device scan for a JS bridge request through the BluetoothLEModel
 * singleton. The outcome arrives asynchronously through the callback. On success, the model's JSON
 * is forwarded with code 100200 through sendSuccessWithFlag. On any error, the reply is code
 * 100400 with the common failure text and an empty data object, the same reply the device-list
 * operation gives.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.ble;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.ocrm.im.R;

import org.json.JSONObject;

public class MtpStopBluetoothDevicesDiscoveryOperation extends BaseJsMiddleOperation {
    public MtpStopBluetoothDevicesDiscoveryOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // The answer comes from the model callback, so the response is not sent when dispose
        // returns.
        resp.setFinished(true);
        BluetoothLEModel.getInstance().stopBluetoothDiscovery(mActivity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject rsp) {
                mResp.setCode(100200);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                // Same success path as the device-list request: the model's JSON goes out
                // untouched, flagged true.
                mResp.sendSuccessWithFlag(rsp,true);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code and msg from the model are dropped; callers cannot tell one stop
                // failure from another.
                mResp.setCode(100400);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
                mResp.setData(new JSONObject());
                mResp.sendResult();
            }
        });
    }
}
