/*
 * Gathers the reply state for one bridge call and sends it to the web view through JavaCallJs.
 * Replies use the code/message/data form when the callbackId starts with "mtp". Otherwise they use
 * the success/error/errorCode/data form. A directSend of TRUE routes the reply to callTTCallback,
 * and anything else routes it to handleMessageFromXT. Before sending, the operation is registered
 * for activity results if it implements IJsActResult. Set callbackId and jsEventName before
 * calling any send method.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.client;

import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;

import org.json.JSONObject;

public class BaseJsResponse {

    private static final String TAG = "BaseJsResponse";
    private BaseJsOperation operation;
    /**
     * No send method changes this. Only setFinished does.
     */
    private boolean finished = false;
    /**
     * A Boolean that may be null. isStandard treats null like false.
     */
    private Boolean directSend;
    private boolean notifyActivityResult = true;
    private boolean success = true;
    private String errorMessage;
    /**
     * Defaults to 1. fail and sendErrorWithFlag also set it to 1.
     */
    private int errorCode = 1;
    /**
     * Used only by the mtp form. sendSuccess leaves it unchanged, so a success reply has code 0
     * unless setCode ran.
     */
    private int code;
    private String message;
    private JSONObject data;
    private IWebView webView;
    private JsActivityResultModel activityResult;
    private String callbackId;
    private String jsEventName;
    /**
     * The page keeps the call's callback after a reply, for the further replies of the same call.
     */
    private boolean keepAlive;

    public BaseJsResponse(IWebView webView) {
        this.webView = webView;
    }

    /**
     * Writes success and errorCode as JSON strings, for example "true" and "1". In org.json,
     * putting a null value removes the key, so a null errorMsg or data leaves that key out.
     */
    public static String encodeResult(boolean success, String errorMsg,
                                      String errorCode, Object data) {
        JSONObject mResult = new JSONObject();
        try {
            mResult.put("success", String.valueOf(success));
            mResult.put("error", errorMsg);
            mResult.put("errorCode", errorCode);
            mResult.put("data", data);
        } catch (Exception ex) {
            JsLog.error(TAG,ex.getMessage());
        }
        return mResult.toString();
    }

    /**
     * Example: errorCode 0 with callbackId "mtp7" gives {"code":0,"message":...,"data":...}. With
     * callbackId "cb7" it gives {"success":"true","error":...,"errorCode":"0","data":...}.
     */
    public static String encodeResultWithCode(String callbackId, boolean success, String errorMsg, JSONObject data,
                                              int errorCode) {
        if (isMtpCallback(callbackId)) {
            return encodeCodeResult(errorCode, errorMsg, data);
        } else {
            return encodeResult(success, errorMsg, String.valueOf(errorCode), data);
        }
    }

    public static String encodeCodeResult(int code, String message, JSONObject data) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("message", message);
            // A null data becomes {}, so every mtp reply carries a data object.
            if (data == null) {
                jsonObject.put("data", new JSONObject());
            } else {
                jsonObject.put("data", data);
            }
        } catch (Exception e) {
            JsLog.error(TAG, e.getMessage());
        }
        return jsonObject.toString();
    }

    public static boolean isMtpCallback(String callbackId) {
       // Null or empty ids are never mtp, and the prefix check is case-sensitive.
       return !TextUtils.isEmpty(callbackId) && callbackId.startsWith("mtp");
    }
    public void setOperation(BaseJsOperation operation) {
        this.operation = operation;
    }

    public void setActivityResult(JsActivityResultModel activityModel) {
        this.activityResult = activityModel;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String toJsonString() {
        JSONObject mResult = new JSONObject();
        try {
            // Unlike encodeResult, errorCode is written as a number here. The keepAlive key
            // appears only when it is true.
            mResult.put("success", String.valueOf(success));
            mResult.put("error", errorMessage);
            mResult.put("errorCode", errorCode);
            mResult.put("data", data);
            if (keepAlive) {
                mResult.put("keepAlive", true);
            }
        } catch (Exception ex) {
            JsLog.error(TAG, ex.getMessage());
        }
        String result = mResult.toString();
        JsLog.debug(TAG, "encode: " + result);
        return result;
    }

    /**
     * Reads code and message. setErrorCode and setErrorMessage do not change these, but sendError
     * sets them to the mtp failure code 100400 and its message.
     */
    public String toCodeJsonString() {
        return encodeCodeResult(code, message, data);
    }

    /**
     * Only changes state and does not send. code and message are left as they are.
     */
    public void fail(String message) {
        this.success = false;
        this.errorCode = 1;
        this.errorMessage = message;
    }

    public boolean isFinished() {
        return finished;
    }

    public Boolean getDirectSend() {
        return directSend;
    }

    /**
     * A "ttcall:" call, answered in the TT bridge's standard form (ADH5Result's raw JSON).
     */
    public boolean isStandard() {
        return Boolean.TRUE.equals(directSend);
    }

    public void setDirectSend(Boolean directSend) {
        this.directSend = directSend;
    }

    public void sendError(String error) {
        sendErrorWithFlag(error, false);
    }

    /**
     * Fills the fields of both reply forms, so the reply is valid whichever one the callbackId
     * picks. 100400 is set only here.
     */
    public void sendErrorWithFlag(String error, boolean isJpaasCall) {
        setSuccess(false);
        setErrorMessage(error);
        setErrorCode(1);
        setCode(100400);
        setMessage(error);
        dispatchResult(isJpaasCall);
    }

    public void sendResult() {
        dispatchResult(false);
    }

    public void dispatchResult(boolean isJpaasCall) {
        // Registration runs on every dispatch and before the reply goes out.
        // setNotifyActivityResult(false) turns it off.
        if (notifyActivityResult && activityResult != null
                && (operation instanceof IJsActResult)) {
            activityResult.register((IJsActResult) operation);
        }
        if (isStandard()) {
            JavaCallJs.getInstance().callTTCallback(webView, callbackId, jsEventName, isMtpCallback(callbackId) ? this.toCodeJsonString() : this.toJsonString());
        } else {
            // isJpaasCall reaches only this path. The standard path ignores it.
            JavaCallJs.getInstance().handleMessageFromXT(webView, callbackId, jsEventName, isMtpCallback(callbackId) ? this.toCodeJsonString() : this.toJsonString(), isJpaasCall);
        }

    }

    public void sendSuccess(JSONObject jsonObject) {
        sendSuccessWithFlag(jsonObject, false);
    }

    public void sendSuccessWithFlag(JSONObject jsonObject, boolean isJpaasCall) {
        // errorMessage and errorCode keep their earlier values, so a legacy success reply still
        // carries errorCode 1 unless it was changed.
        setData(jsonObject);
        setSuccess(true);
        dispatchResult(isJpaasCall);
    }

    /**
     * Sends the string exactly as given through callTTCallback, whatever directSend is. Both
     * encodings and keepAlive are skipped.
     */
    public void sendRawJson(String json) {
        if (notifyActivityResult && activityResult != null
                && (operation instanceof IJsActResult)) {
            activityResult.register((IJsActResult) operation);
        }
        JavaCallJs.getInstance().callTTCallback(webView, callbackId, jsEventName, json);
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setNotifyActivityResult(boolean notifyActivityResult) {
        this.notifyActivityResult = notifyActivityResult;
    }

    public void setJsEventName(String jsEventName) {
        this.jsEventName = jsEventName;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
