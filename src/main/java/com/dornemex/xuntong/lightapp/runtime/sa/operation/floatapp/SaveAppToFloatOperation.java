/*
 * Reads addedNeedBack and floatingTitle from the request into fields, then on the UI thread
 * replies success with an empty JSON object. If sending throws, it replies failure with the
 * exception message and logs it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.floatapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONObject;

/**
 * Description：添加轻应用到悬浮窗、或者从悬浮窗删除
 * <p>
 */

public class SaveAppToFloatOperation extends BaseJsOperation {
    /**
     * These fields keep the values of the last dispose call on this instance; when params are null
     * they keep their earlier values, which are false and an empty string at first.
     */
    private boolean addedNeedBack = false;
    private String floatingTitle = "";

    public SaveAppToFloatOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        resp.setFinished(true);
        JSONObject params = req.getParams();
        if (params != null) {
            // A missing addedNeedBack key reads as true, unlike the field's initial false.
            addedNeedBack = params.optBoolean("addedNeedBack", true);
            floatingTitle = params.optString("floatingTitle");
        }
        // No reply at all is sent when the activity is null or finishing.
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject object = new JSONObject();
                        mResp.setData(object);
                        mResp.setSuccess(true);
                        mResp.sendResult();
                    } catch (Exception e) {
                        mResp.fail(e.getMessage());
                        mResp.sendResult();
                        YZJLog.errorDefault("SaveAppToFloatOperation#saveOrRemoveAppToFloat e:" + e);
                    }
                }
            });
        }

    }
}
