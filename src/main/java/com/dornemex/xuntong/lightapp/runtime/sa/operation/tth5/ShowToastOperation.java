/*
 * Shows the request's "funName", "type" and "data" values as a long toast, one per line, and
 * finishes the response without sending a result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.widget.Toast;

import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;

import org.json.JSONObject;

public class ShowToastOperation extends BaseJsMiddleOperation {
    public ShowToastOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        // The toast is built and shown on the main thread, reading params from mReq, which the
        // base dispose is expected to have set.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = mReq.getParams();
                    // Keys that are missing come out as "null" in the text. A non-string funName
                    // or missing params throws, the catch swallows it, and no toast appears.
                    ToastUtils.showToastText(mActivity, (String) params.opt("funName") + "\n" + params.opt("type")+ "\n"+ params.opt("data"), Toast.LENGTH_LONG);
                } catch (Exception e) {
                }
            }
        });
    }
}
