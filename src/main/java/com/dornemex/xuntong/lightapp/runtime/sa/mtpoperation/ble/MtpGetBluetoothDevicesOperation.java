/*
 * Answers a JS bridge request for the Bluetooth devices held by the BluetoothLEModel singleton.
 * dispose marks the response finished, then asks the model and replies from its callback: code
 * 100200 with the model's JSON on success, or 100400 with the common failure text and an empty
 * data object on error.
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

public class MtpGetBluetoothDevicesOperation extends BaseJsMiddleOperation {
    public MtpGetBluetoothDevicesOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // Marked finished before the asynchronous model call, because the reply is sent from a
        // callback and not when dispose returns.
        resp.setFinished(true);
        BluetoothLEModel.getInstance().getBluetoothDevices(mActivity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject rsp) {
                mResp.setCode(100200);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                // The model's JSON is passed through unchanged, with the flag argument set to
                // true.
                mResp.sendSuccessWithFlag(rsp,true);
            }

            @Override
            public void onError(int code, String msg) {
                // The model's code and msg are not forwarded, so every failure reaches the caller
                // as the same 100400 and generic message.
                mResp.setCode(100400);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_failure));
                mResp.setData(new JSONObject());
                mResp.sendResult();
            }
        });
    }
}
