/*
 * Starts a Bluetooth device scan for a JS bridge request. dispose reads allowDuplicatesKey and
 * interval from the request parameters. It passes them, with null as the second argument, to
 * startBluetoothDiscovery on the BluetoothLEModel singleton. The reply comes from the callback:
 * 100200 with the model's JSON, or 100400 with the model's error message and an empty object. The
 * activity-result and permission hooks take no action and return false or an empty array.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.bridge.bluetooth;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;

import org.json.JSONObject;

public class MtpStartSearchBluetoothOperation extends BaseJsMiddleOperation implements IJsActResult, IPermissionRequest {

    public MtpStartSearchBluetoothOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        JSONObject argss = req.getParams();
        // Defaults used when params is null or a key is absent: duplicates off, interval 0. For
        // example, params {"interval":500} give allowDuplicatesKey false and interval 500.
        boolean allowDuplicatesKey = false;
        int interval = 0;
        if (argss != null) {
            allowDuplicatesKey = argss.optBoolean("allowDuplicatesKey", false);
            interval = argss.optInt("interval", 0);
        }
        // The second argument is always null here; only the two parsed values and the callback
        // vary per request.
        BluetoothLEModel.getInstance().startBluetoothDiscovery(mActivity, null, allowDuplicatesKey, interval, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                mResp.setCode(100200);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                // Data is set and sent with sendResult, not sendSuccessWithFlag as in the ble
                // package operations.
                mResp.setData(jsonObject);
                mResp.sendResult();
            }

            @Override
            public void onError(int i, String s) {
                mResp.setCode(100400);
                // The model's message is forwarded; its code i is not.
                mResp.setMessage(s);
                mResp.setData(new JSONObject());
                mResp.sendResult();
            }
        });

    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // No activity result is consumed by this operation; false is returned for every code.
        return false;
    }

    @Override
    public boolean checkPermissions(String[] strings) {
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[0];
    }
}
