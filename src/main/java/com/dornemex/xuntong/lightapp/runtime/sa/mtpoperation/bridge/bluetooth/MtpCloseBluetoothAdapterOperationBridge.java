/*
 * Asks the BluetoothLEModel singleton to close the Bluetooth adapter in reply to a JS bridge call.
 * The callbacks write to the resp parameter captured from dispose, not the mResp field used
 * elsewhere. On success, the model's JSON is sent as data with code 100200. On failure, the reply
 * is 100400 with the js_bridge_9 string and an empty object.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.bridge.bluetooth;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.ocrm.im.R;

import org.json.JSONObject;

public class MtpCloseBluetoothAdapterOperationBridge extends BaseJsMiddleOperation {
    public MtpCloseBluetoothAdapterOperationBridge(Activity activity, Object... params) {
        super(activity, params);
    }
    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        BluetoothLEModel.getInstance().closeBluetoothAdapter(mActivity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject rsp) {
                // resp can be used inside the anonymous callback because the parameter is never
                // reassigned, making it effectively final.
                resp.setCode(100200);
                resp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                resp.setData(rsp);
                resp.sendResult();
            }
            @Override
            public void onError(int code, String msg) {
                resp.setCode(100400);
                // The model's msg is ignored; the fixed js_bridge_9 resource text is shown
                // instead.
                resp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_9));
                resp.setData(new JSONObject());
                resp.sendResult();
            }
        });
    }
}
