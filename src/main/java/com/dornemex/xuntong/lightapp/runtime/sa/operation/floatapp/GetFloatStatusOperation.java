/*
 * Answers the JS bridge's float-status query: with no params it replies with a generic error,
 * otherwise it sends an empty JSON object as success on the UI thread.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.floatapp;

import android.app.Activity;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;

import org.json.JSONObject;

/**
 * Description：获取轻应用已添加状态
 * <p>
 */

public class GetFloatStatusOperation extends BaseJsOperation {

    public GetFloatStatusOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest mReq, BaseJsResponse mResp) throws Exception {
        // Marked finished before any branch, so both the error and the success paths run with it
        // set.
        mResp.setFinished(true);
        JSONObject params = mReq.getParams();
        if (params == null) {
            mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }
        final JSONObject object = new JSONObject();

        // When the activity is null or finishing, no reply is sent at all.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An exception while sending is swallowed, so a failed send leaves no trace.
                    try {
                        mResp.sendSuccess(object);
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
