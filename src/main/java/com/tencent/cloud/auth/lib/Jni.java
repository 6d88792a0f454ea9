/*
 * Java bridge to the native library txy_ai_qbar, which the static block loads when the class is
 * first initialized. The constructor initializes a QbarNative instance with the certificate path
 * and the key and secret; authenticate and checkUpdate then delegate to it, and AuthResult carries
 * the outcome that AuthApi reads. The static callNetWorkRequest and setNetWorkResult relay network
 * requests out to NetRequestHelper and results back into QbarNative.
 */
package com.tencent.cloud.auth.lib;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.tencent.could.component.common.ai.eventreport.utils.DeviceInfoUtil;
import com.tencent.scanlib.jni.QbarNative;
import com.tencent.scanlib.util.LogHelper;
import com.tencent.scanlib.util.NetRequestHelper;

public class Jni {

    static {
        System.loadLibrary("txy_ai_qbar");
    }
    /**
     * No Java code here sets these package-private fields; checkUpdateTime starts at 1, and
     * AuthApi starts a background check only when it is 2.
     */
    public static class AuthResult{
        long startTime;
        long endTime;
        int errorCode;
        String errorMsg;
        long checkUpdateTime = 1;

        @NonNull
        @Override
        public String toString() {
            return "AuthResult{" +
                    "startTime=" + startTime +
                    ", endTime=" + endTime +
                    ", errorCode=" + errorCode +
                    ", errorMsg='" + errorMsg + '\'' +
                    ", checkUpdateTime=" + checkUpdateTime +
                    '}';
        }
    }
    private QbarNative qbar = new QbarNative();

    /**
     * Calls the auth overload that takes the device uuid when DeviceInfoUtil returns a non-empty
     * one, and the overload without it when the uuid is null or empty.
     */
    void authenticate(Context context, String packageName, String signature, String path, String licenseUrl, AuthResult authResult) {
        String uuid = DeviceInfoUtil.getDeviceUuid(context);
        LogHelper.getInstance().error("Jni", "uuid: " + uuid);

        if (TextUtils.isEmpty(uuid)) {
            qbar.auth(context, packageName, signature, path, licenseUrl, authResult);
        } else {
            qbar.auth(context, packageName, signature, uuid, path, licenseUrl, authResult);
        }

    }

    /**
     * Returns QbarNative.startCheck's value unchanged; AuthApi stores it as the new check time
     * unless it is 1.
     */
    long checkUpdate(Context context, String packageName, String signature, String path, long lastCheckTime) {
        return qbar.startCheck(context, packageName, signature, path, lastCheckTime);
    }

    Jni(String path, String licenseId, String licenseKey) {
        qbar.nativeInit(path, licenseId, licenseKey);
    }

    /**
     * Logs the request and the calling thread id, then forwards the request number and URL to
     * NetRequestHelper.
     */
    public static void callNetWorkRequest(int request, String url) {
        Log.e("Jni", "callNetWorkResult: " + request + " "  + url);
        Log.e("Jni", "thread id: " + Thread.currentThread().getId());
        NetRequestHelper.getInstance().sendRequest(request, url);
    }
    
    public static void setNetWorkResult (int code, int httpCode, String result) {
        QbarNative.setNetWorkResult(code, httpCode, result);
    }
}
