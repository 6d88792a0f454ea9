/*
 * Opens a mini program through SharedUtil and reports its return to the page. dispose validates
 * params and launches, and only after a successful launch does it register launchReceiver. The
 * result arrives later as a local broadcast. Its isSuccess, errorMsg and launchMiniProgramResult
 * extras become the response, and the receiver removes itself on its first delivery.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.SharedUtil;
import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @启动小程序
 */
public class LaunchMiniProgramOperation extends BaseJsMiddleOperation {
    public LaunchMiniProgramOperation(Activity activity, Object... data) {
        super(activity, data);
    }

    @Override
    public void dispose(BaseJsRequest req, BaseJsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject jsonObject = req.getParams();
        // Null params fail at once, before setFinished is reached.
        if (jsonObject == null) {
            resp.fail(AndroidUtils.getStringRes(R.string.js_bridge_2));
            return;
        }

        resp.setFinished(true);

        // miniprogramType defaults to 0 when absent, and userName and path default to empty
        // strings through optString.
        int miniprogramType = jsonObject.optInt("miniprogramType", 0);
        String userName = jsonObject.optString("userName");
        String path = jsonObject.optString("path");

        SharedUtil sharedUtil = new SharedUtil(mActivity);
        // A false return is reported with the toast_not_install_wechat string, and no receiver is
        // registered, so nothing waits for a result.
        if (!sharedUtil.launchMiniProgram(miniprogramType, userName, path)) {
            resp.fail(AndroidUtils.getStringRes(com.ocrm.im.R.string.toast_not_install_wechat));
            return;
        }

        YZJLog.infoWithTag("LaunchMiniProgram", "startListener userName=" + userName + ";path=" + path + ";miniprogramType=" + miniprogramType);
        // Registration happens after the launch call, so only a result broadcast sent after this
        // point is handled.
        registerLaunchReceiver();
    }

    private void registerLaunchReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galvonex.bridge.launchMiniprogram");
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(launchReceiver, intentFilter);
    }

    private void unregisterLaunchReceiver() {
        LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(launchReceiver);
    }

    /**
     * One shared instance, used by both register and unregister.
     */
    private BroadcastReceiver launchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Removing itself first makes the receiver one-shot for this call.
            unregisterLaunchReceiver();
            if (intent != null && "com.galvonex.bridge.launchMiniprogram".equals(intent.getAction())) {
                boolean isSuccess = intent.getBooleanExtra("isSuccess", false);

                String errorMsg = intent.getStringExtra("errorMsg");
                String extraData = intent.getStringExtra("launchMiniProgramResult");

                YZJLog.infoWithTag("LaunchMiniProgram", "isSuccess=" + isSuccess + ";errorMsg=" + errorMsg + ";extraData=" + extraData);
                // On success, extraData goes back as a string. With org.json, putting a null value
                // removes the key, so a missing launchMiniProgramResult yields {} instead of
                // {"extraData":null}.
                if (isSuccess) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("extraData", extraData);
                        mResp.sendSuccess(result);
                    } catch (JSONException e) {
                        mResp.fail(e.getMessage());
                    }
                } else {
                    // errorMsg may be null when the broadcast carries no such extra.
                    mResp.fail(errorMsg);
                }
            }
        }
    };
}
