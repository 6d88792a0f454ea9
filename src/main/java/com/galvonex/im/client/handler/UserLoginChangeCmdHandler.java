/*
 * Handles the "userloginchange" command, which ends the session on this device. If the command's
 * deviceId differs from this device's id, it only logs. Otherwise it unregisters push and
 * disconnects IM. It calls kickOutForBadToken with the localized "auth_2" text, cancels all
 * requests and calls onKickClient on the OrtcRouterManager router. A task posted 500 ms ahead
 * disconnects again, releases Mars and kills the process.
 */
package com.galvonex.im.client.handler;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.push.MelvenixPushManager;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.alnedex.im.router.ortc.breeno.OrtcRouterManager;
import com.galvonex.im.client.CmdHandler;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.DeviceIDManager;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 账号在其他设备登录时退出登录并结束进程
 */
public class UserLoginChangeCmdHandler implements CmdHandler {

    @Override
    public void dispatch(JSONObject msgObj) {
        YZJLog.debug("yzj-im", "UserLoginChangeCmdHandler ,  msgObj = " + msgObj);
        String deviceId = msgObj.optString("deviceId");
        String curDeviceId = DeviceIDManager.getInstance().fetchDeviceId();

        // A null local device id skips this check, so the logout goes ahead for any deviceId.
        if (curDeviceId != null && !curDeviceId.equals(deviceId)) {
            YZJLog.infoWithTag("yzj-im", "UserLoginChangeCmdHandler ,  deviceId = " + deviceId + ", curDeviceId = " + curDeviceId);
            return;
        }

        MelvenixPushManager.unregisterPush(MelvenixApplication.getContext());
        IMClient.getInstance().disconnect();

        // Scheduled 500 ms ahead by uptime, with token 1, so the calls below run before the
        // process is killed.
        MelvenixApplication.appHandler.postAtTime(new Runnable() {
            @Override
            public void run() {
                IMClient.getInstance().disconnect();
                IMClient.getInstance().releaseMars();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 1, SystemClock.uptimeMillis() + 500);

        String sbAuth = FlutterMultiLangModel.getFormattedText("auth_2", null);
        ActivityIntentTools.kickOutForBadToken(MelvenixApplication.getContext(), sbAuth, false);
        IMClient.getInstance().cancelAllRequests();

        // 踢资源掉线
        OrtcRouterManager.Companion companion = OrtcRouterManager.Companion;
        if (companion.getRouter() != null) {
            companion.getRouter().onKickClient();
        }
    }

    /**
     * Nothing to cancel: dispatch does its work right away, apart from the posted teardown.
     */
    @Override
    public void cancel() {

    }

    @NonNull
    @NotNull
    @Override
    public String getCmd() {
        return "userloginchange";
    }
}
