/*
 * Joins or starts a meeting from page parameters through the meeting service reached via
 * BizMeetingRouterManager. dispose reads seven optional strings, turning missing keys into empty
 * strings, and runs createMeetingWithHost on the main thread. An empty returned message means
 * success; anything else becomes an error with code "02802" and that message. The static helpers
 * route the runnable's outcome to the private senders. Those senders choose between direct
 * ADH5Result sending and the response's own sendResult or sendError, based on getDirectSend.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsMiddleOperation;
import com.alnedex.im.router.zoom.BizMeetingRouterManager;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

import org.json.JSONObject;

public class OpenZoomMeetingOperation extends BaseJsMiddleOperation {

    public OpenZoomMeetingOperation(Activity hostActivity, Object... object) {
        super(hostActivity, object);
    }

    @Override
    public void dispose(final BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        resp.setFinished(true);
        final JSONObject params = req.getParams();
        if (params == null) {
            // A missing params object gets the same error code as a failed meeting call, together
            // with a fixed message.
            ADH5Result.sendErrorResultToH5(mResp, "02802", "\u53c2\u6570\u5f02\u5e38");
            return;
        }
        final String openMethod = params.optString("openMethod");
        final String hostId = params.optString("hostId");
        final String zak = params.optString("zak");
        final String meetingNo = params.optString("meetingNo");
        final String password = params.optString("password");
        final String url = params.optString("url");
        final String mainName = params.optString("mainName");
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                String message = BizMeetingRouterManager.Companion.getBizMeetingService().createMeetingWithHost(mActivity, openMethod, meetingNo, hostId, zak, mainName, password, url);
                if (TextUtils.isEmpty(message)) {
                    sendSuccessFromCallback(OpenZoomMeetingOperation.this);
                } else {
                    sendErrorFromCallback(OpenZoomMeetingOperation.this, "02802", message);
                }
            }
        });
    }

    static void sendSuccessFromCallback(OpenZoomMeetingOperation operation) {
        operation.sendSuccessResult();
    }

    static void sendErrorFromCallback(OpenZoomMeetingOperation operation, String код, String message) {
        operation.sendErrorResult(код, message);
    }


    private void sendSuccessResult() {
        if (mResp.getDirectSend()) {
            ADH5Result.sendSuccessResultToH5(mResp);
        } else {
            mResp.sendResult();
        }
    }

    /**
     * In direct mode, the given code and message are used only when both are non-empty; otherwise
     * a generic error is sent. In the other mode only the message is passed on, and the code is
     * dropped.
     */
    private void sendErrorResult(String код, String message) {
        if (mResp.getDirectSend()) {
            if (!TextUtils.isEmpty(код) && !TextUtils.isEmpty(message)) {
                ADH5Result.sendErrorResultToH5(mResp, код, message);
            } else {
                ADH5Result.sendErrorResultToH5(mResp);
            }

        } else {
            mResp.sendError(message);
        }
    }
}
