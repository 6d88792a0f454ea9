/*
 * Handles a JS request to turn Bluetooth on in two stages. dispose first asks the BluetoothLEModel
 * singleton to open the adapter. On model success, it launches the system enable-Bluetooth prompt
 * under REQUEST_ENABLE_BLUETOOTH, and the reply is sent only from onActivityResult. The host must
 * therefore route its activity result to this object. A model error is answered at once with
 * 100400 and the model's own message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation.bridge.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IBluetoothBaseCallback;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.BluetoothLEModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodeConstants;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.ocrm.im.R;

import org.json.JSONObject;

public class MtpOpenBluetoothAdapterOperationBridge extends BaseJsMiddleOperation implements IJsActResult,IPermissionRequest {
    public MtpOpenBluetoothAdapterOperationBridge(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setFinished(true);
        BluetoothLEModel.getInstance().openBluetoothAdapter(mActivity, new IBluetoothBaseCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // No reply is sent here; the request stays open until the user accepts or declines
                // the system prompt.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                mActivity.startActivityForResult(intent, RequestCodeConstants.REQUEST_ENABLE_BLUETOOTH);
            }

            @Override
            public void onError(int i, String s) {
                mResp.setCode(100400);
                // Unlike the close and scan-stop operations, the model's message s is passed on to
                // the caller.
                mResp.setMessage(s);
                mResp.setData(new JSONObject());
                mResp.sendResult();
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code are ignored.
        if (requestCode == RequestCodeConstants.REQUEST_ENABLE_BLUETOOTH) {
            // Only RESULT_OK and RESULT_CANCELED produce a reply; any other result code leaves the
            // request unanswered.
            if (resultCode == Activity.RESULT_OK) {
                mResp.setCode(100200);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
                mResp.setData(new JSONObject());
                mResp.sendResult();
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // A declined prompt gets 100406, which keeps it apart from the 100400 used for
                // model errors.
                mResp.setCode(100406);
                mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_9));
                mResp.setData(new JSONObject());
                mResp.sendResult();
            }
        }
        // Returns false for every request code, including the one handled above.
        return false;
    }

    @Override
    public boolean checkPermissions(String[] strings) {
        // No permissions are declared or checked: this always returns false and requestPermission
        // returns an empty array.
        return false;
    }

    @Override
    public String[] requestPermission() {
        return new String[0];
    }
}
