/*
 * Starts a payment from a light-app page by copying the request's payment fields into instance
 * fields and passing them to SharedToWx.payByWx on the main thread. The constructor registers a
 * receiver for the "com.galvonex.share.invitejoingroup" action, and when that broadcast arrives
 * the receiver fails the pending response with error code 40101 and unregisters itself. dispose
 * sends nothing on the normal path, so besides the null-params error the receiver is the only
 * place in this class that answers the page.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SharedToWx;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;

import org.json.JSONObject;

public class WXPayOperation extends BaseJsMiddleOperation {
    private String partnerId;
    private String prepayId;
    private long timestamp;
    private String nonceStr;
    private String packageInfo;
    private String signType;
    private String paySign;

    /**
     * Because it unregisters itself after the first matching broadcast, it answers at most one
     * response per registration.
     */
    private BroadcastReceiver joinGroupReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.galvonex.share.invitejoingroup".equals(action)) {
                intent.getIntExtra("extra_errCode", -1);
                mResp.setSuccess(false);
                mResp.setErrorCode(40101);
                mResp.sendResult();
                mActivity.unregisterReceiver(this);
            }
        }
    };


    public WXPayOperation(Activity activity, Object... args) {
        super(activity, args);
        //1、初始化广播接受器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galvonex.share.invitejoingroup");
        // Registered as not exported, so broadcasts from other apps are not delivered to it.
        activity.registerReceiver(joinGroupReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void dispose(BaseJsRequest request, final BaseJsResponse response) throws Exception {
        super.dispose(request, response);

        final JSONObject params = request.getParams();
        if (null == params) {
            response.setSuccess(false);
            response.setErrorMessage(AndroidUtils.getStringRes(R.string.js_bridge_2));
            response.setErrorCode(-1);
            // The error fields are set first and then sent with sendError, using the same message
            // text.
            response.sendError(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        partnerId = params.optString("partnerId");
        prepayId = params.optString("prepayId");
        // A missing timestamp reads as 0 and each missing string field as "", and these values go
        // to payByWx as they are.
        timestamp = params.optLong("timestamp");
        nonceStr = params.optString("nonceStr");
        packageInfo = params.optString("package");
        signType = params.optString("signType");
        paySign = params.optString("paySign");

        //2、发起支付
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new SharedToWx(mActivity).payByWx(partnerId, prepayId, timestamp, nonceStr, packageInfo, signType, paySign);
            }
        });
    }
}
