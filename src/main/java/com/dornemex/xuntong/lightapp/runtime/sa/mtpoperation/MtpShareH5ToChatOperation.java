/*
 * After the base middle operation's dispose, forwards the request's parameters to
 * H5OperationUtils.w as a JSON string, with an empty callback name and the flag true; it replies
 * 100401 with a parameter-error message when no parameters were sent.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils.H5OperationUtils;
import com.ocrm.im.R;

import org.json.JSONObject;

public class MtpShareH5ToChatOperation extends BaseJsMiddleOperation {

    public MtpShareH5ToChatOperation(Activity activity, Object... objects) {
        super(activity, objects);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject jsonObj = req.getParams();
        resp.setFinished(true);
        // A null parameter object is the only case where this method sends a reply itself.
        if (jsonObj == null) {
            mResp.setCode(100401);
            mResp.setMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error));
            mResp.setData(new JSONObject());
            mResp.sendResult();
            return;
        }
        String params = jsonObj.toString();
        String callbackName = "";
        // The same resp is handed over, and this method sends no reply of its own in the non-null
        // case.
        H5OperationUtils.w(mActivity, resp, params, callbackName, true);
    }

}
