/*
 * Bridge operation that stores the calling app's name, id, class and type in
 * WebViewByWorkbenchSensorsTrackUtil and then starts app-use tracking. It always answers the page
 * once, with code 100200 or 100401.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.WebViewByWorkbenchSensorsTrackUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.ocrm.im.R;

import org.json.JSONObject;

/**
 * @desc: 该类用来保存应用信息 这些信息将会在应用内埋点时用到
 */
public class WorkbenchAppBuryingpointInfo extends BaseJsMiddleOperation {

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        // The response is marked finished before the result is built.
        resp.setFinished(true);
        JSONObject params = req.getParams();
        if (params == null) {
            // Null params skip the tracking calls. The response is still flagged success, with the
            // error code and message telling the page what happened.
            mResp.setErrorCode(100401);
            mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_parameter_error));
        } else {
            // Missing keys are stored as empty strings by optString, and tracking starts anyway.
            WebViewByWorkbenchSensorsTrackUtil.setQingAppName(params.optString("qing_app_name"));
            WebViewByWorkbenchSensorsTrackUtil.setAppId(params.optString("qing_app_id"));
            WebViewByWorkbenchSensorsTrackUtil.setAppCategory(params.optString("qing_app_class"));
            WebViewByWorkbenchSensorsTrackUtil.setAppType(params.optString("qing_app_type"));
            WebViewByWorkbenchSensorsTrackUtil.startAppUseTracking();
            mResp.setErrorCode(100200);
            mResp.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_common_success));
        }
        mResp.setSuccess(true);
        mResp.sendResult();
    }

    /**
     * Passes null for both superclass arguments; dispose then works with the request and response
     * it receives.
     */
    protected WorkbenchAppBuryingpointInfo() {
        super(null, null);
    }
}
