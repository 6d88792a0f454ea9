/*
 * HTTP callback that reads a biz token from a JSON response. It hands that token, with the stored
 * activity, host and listener, to FaceV5Utils to start liveness detection. All four fields must be
 * set before a callback arrives. Failures reach the listener as a DetectModel.
 */
package com.alnedex.livedetect;

import android.app.Activity;

import com.alnedex.im.router.livedetect.callback.IDetectResultListener;
import com.alnedex.im.router.livedetect.model.DetectModel;
import com.galvonex.logsdk.YZJLog;

import org.json.JSONException;
import org.json.JSONObject;

class FaceV5Utils$1 implements HttpCallBackListener {
    Activity activity;

    String host;

    IDetectResultListener listener;

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when the body is not JSON or lacks biz_token, so both
            // cases land in the catch and report error code -1.
            String bizToken = jsonObject.getString("biz_token");
            YZJLog.debug("FaceV5Utils", "getBizToken success: " + bizToken);

            // 获取到bizToken后开始活体检测
            faceUtils.startLivenessDetect(activity, bizToken, host, listener);
        } catch (JSONException e) {
            YZJLog.errorWithThrowable("FaceV5Utils", "parse bizToken response error", e);
            if (listener != null) {
                DetectModel detectModel = new DetectModel();
                detectModel.setErrorCode(-1);
                detectModel.setErrorMessage("解析bizToken响应失败: " + e.getMessage());
                listener.onFail(detectModel);
            }
        }
    }

    @Override
    public void onFailure(int code, String errorMessage) {
        YZJLog.error("FaceV5Utils", "getBizToken onFailure: statusCode = " + code + ", responseBody = " + errorMessage);
        if (listener != null) {
            DetectModel detectModel = new DetectModel();
            // Keeps the code as received, so the listener sees whatever status the request layer
            // reported.
            detectModel.setErrorCode(code);
            detectModel.setErrorMessage("获取bizToken失败: " + errorMessage);
            listener.onFail(detectModel);
        }
    }

    FaceV5Utils faceUtils;
}
