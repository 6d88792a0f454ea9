/*
 * Receives the OPPO push SDK's result callbacks and turns a successful registration into a
 * server-side device token registration of type "Oppo", while every other callback only writes a
 * log line built from the codes it receives.
 */
package com.melvenix.android.ui.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.galvonex.logsdk.YZJLog;

class MelvenixPushManager$5 implements ICallBackResultService {
    /**
     * Passed to registerDeviceToken when onRegister succeeds; nothing in this class assigns it.
     */
    Context context;

    @Override
    public void onRegister(int code, String registerId, String message, String s1) {
        // Code 0 is the only success case; any other code is logged as a failure and no token
        // reaches the server.
        if (code == 0) {
            YZJLog.infoWithTag(MelvenixPushManager.TAG, "oppo push 注册成功，registerId=" + registerId);
            // No callback is passed, so the result is seen only through the log and the
            // pushRegistered flag that registerDeviceToken sets.
            MelvenixPushManager.registerDeviceToken(this.context, registerId, "Oppo", null);
            return;
        }
        YZJLog.error(MelvenixPushManager.TAG, "oppo push 注册失败:" + code);
    }

    @Override
    public void onUnRegister(int code, String message, String s1) {
        if (code == 0) {
            YZJLog.infoWithTag(MelvenixPushManager.TAG, "oppo 注销成功 code=" + code);
        } else {
            YZJLog.error(MelvenixPushManager.TAG, "oppo 注销失败 code=" + code);
        }
    }

    @Override
    public void onSetPushTime(int code, String result) {
        YZJLog.infoWithTag(MelvenixPushManager.TAG, "oppo SetPushTime code=" + code + ",result:" + result);
    }

    @Override
    public void onGetPushStatus(int code, int status) {
        // Both values must be 0 to count as normal; for example code 0 with status 1 is logged as
        // an error.
        if (code == 0 && status == 0) {
            YZJLog.infoWithTag(MelvenixPushManager.TAG, "oppo Push状态正常 code=" + code + ",status=" + status);
        } else {
            YZJLog.error(MelvenixPushManager.TAG, "oppo Push状态错误 code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onGetNotificationStatus(int code, int status) {
        if (code == 0 && status == 0) {
            YZJLog.infoWithTag(MelvenixPushManager.TAG, "oppo 通知状态正常 code=" + code + ",status=" + status);
        } else {
            YZJLog.error(MelvenixPushManager.TAG, "oppo 通知状态错误 code=" + code + ",status=" + status);
        }
    }

    @Override
    public void onError(int code, String message, String s1, String s2) {
        YZJLog.error(MelvenixPushManager.TAG, "oppo push onError:" + code + ",s:" + message);
    }
}
