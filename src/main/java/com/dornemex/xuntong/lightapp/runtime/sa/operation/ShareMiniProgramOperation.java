/*
 * Starts a mini-program share through SharedUtil and answers the page later, when a broadcast
 * arrives. dispose reads and trims the share fields, keeps the transaction id that
 * shareMiniProgram returns, and then registers this object for broadcasts. onReceive reacts only
 * to the invite-join-group action carrying the same transaction id. It sends success or the
 * js_bridge_1 error through mResp, then unregisters. Because transactionId is set before
 * registering, any matching broadcast can be compared against it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast;
import com.ocrm.im.R;

import org.json.JSONObject;

/**
 * 分享小程序内容
 */
public class ShareMiniProgramOperation extends BaseJsMiddleOperation implements IJsBroadcast {
    /**
     * Null until dispose runs, so earlier broadcasts never match.
     */
    private String transactionId = null;

    public ShareMiniProgramOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        if ("com.galvonex.share.invitejoingroup".equals(action)) {
            boolean isSuccess = intent.getBooleanExtra("isSuccess", false);
            String currentTransaction = intent.getStringExtra("extra_transaction");
            // A broadcast for another transaction is ignored, and the receiver stays registered
            // until its own result arrives.
            if (transactionId != null && transactionId.equals(currentTransaction)) {
                if (isSuccess) {
                    mResp.sendSuccess(null);
                } else {
                    mResp.sendError(AndroidUtils.getStringRes(R.string.js_bridge_1));
                }
                getJsBroadcastModel().unregister(ShareMiniProgramOperation.this);
            }
        }
    }

    @Override
    public void dispose(final BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);
        JSONObject params = request.getParams();
        if (params == null) {
            response.sendError(AndroidUtils.getStringRes(com.dornemex.xuntong.R.string.js_bridge_2));
            return;
        }
        response.setFinished(true);
        String webpageUrl = params.optString("webpageUrl");
        int miniprogramType = params.optInt("miniprogramType", 0);
        String userName = params.optString("userName");
        String path = params.optString("path");
        String title = params.optString("title");
        // Title is cut to its first 512 characters, e.g. 600 characters become 512. Description is
        // cut the same way at 1024.
        if (title != null && title.length() > 512) {
            title = title.substring(0, 512);
        }
        String description = params.optString("description");
        if (description != null && description.length() > 1024) {
            description = description.substring(0, 1024);
        }
        String thumbData = params.optString("thumbData");
        // The page's withShareTicket flag is passed as the supportScene argument.
        boolean supportScene = params.optBoolean("withShareTicket", false);
        transactionId = new SharedUtil(mActivity).shareMiniProgram(webpageUrl, miniprogramType, userName, path, title, description, thumbData, supportScene);
        getJsBroadcastModel().register(ShareMiniProgramOperation.this);
    }
}
