/*
 * Handles the "appSub" signal by reading lastUpdateTime from the payload and passing it to
 * AppOperationsUtil.checkAppListUpdate, which decides whether the app list needs refreshing.
 */
package com.galvonex.im.client.handler;

import androidx.annotation.NonNull;

import com.melvenix.android.util.AppOperationsUtil;
import com.galvonex.im.client.AbsCmdHandler;

import org.json.JSONObject;

/**
 * 应用订阅发生变化时的信令处理
 */
public class AppSubCmdHandler extends AbsCmdHandler {

    @NonNull
    @Override
    public String getCmd() {
        return "appSub";
    }

    @Override
    protected void handleMessage3(JSONObject jsonObject) {
        // optString yields an empty string when the field is absent, so the check still runs with
        // "".
        String lastUpdateTime = jsonObject.optString("lastUpdateTime");
        AppOperationsUtil.checkAppListUpdate(lastUpdateTime);
    }
}
