/*
 * Holds the outcome of one API call. Transport code either marks a failure through raiseException
 * and the exception setters, or passes the raw bytes to decode. decode reads the common success,
 * error and errorCode fields through decodeHeader, then lets the subclass parse the "data" part in
 * decodeBody. The type that NetInterface copies from the Request decides whether the response
 * counts as an EMP server or fake message. The static getters read JSON fields and fall back to
 * defaults when a key is missing.
 */
package com.dornemex.eas.eclite.support.net;

import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.StringUtils;
import com.ocrm.im.R;
import com.galvonex.logsdk.YZJLog;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 返回结果
 */
@Deprecated
public abstract class Response {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_ERROR = 1;
    public static final int CODE_CLIENT_ERROR = -1;
    /**
     * The runtime subclass's simple name, so each concrete response has its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    private boolean isOpen = false;

    public boolean success;
    protected String error = "";
    protected int errorCode;
    protected JSONObject json = null;
    private int type;

    private Headers headers;

    protected String exceptionMsg;

    protected int exceptionStatusCode;

    protected boolean exception;

    /**
     * For these getters a missing key or a JSON null gives false, 0 or null instead of an
     * exception. For example, {"n":null} gives getInt 0. getBoolean uses optBoolean, so a
     * non-boolean value also gives false, while the other getters can still throw on values that
     * cannot be converted.
     */
    public static boolean getBoolean(JSONObject json, String key)
            throws Exception {
        if (json.has(key) && !json.isNull(key))
            return json.optBoolean(key);
        else
            return false;
    }

    public static double getDouble(JSONObject json, String key) throws Exception {
        if (json.has(key) && !json.isNull(key))
            return json.getDouble(key);
        else
            return 0;
    }

    public static int getInt(JSONObject json, String key) throws Exception {
        if (json.has(key) && !json.isNull(key))
            return json.getInt(key);
        else
            return 0;
    }

    public static JSONArray getJSONArray(JSONObject json, String key)
            throws Exception {
        if (json.has(key) && !json.isNull(key))
            return json.getJSONArray(key);
        else
            return null;
    }

    public static long getLong(JSONObject json, String key) throws Exception {
        if (json.has(key) && !json.isNull(key))
            return json.getLong(key);
        else
            return 0;
    }

    public static String getString(JSONObject json, String key)
            throws Exception {
        if (json.has(key) && !json.isNull(key))
            return json.getString(key);
        else
            return null;
    }

    /**
     * 解析返回的json串.
     *
     * @throws Exception
     */
    public void decode(byte[] data) throws Exception {
        // After raiseException the body is not parsed and the stored error text is appended to the
        // thrown message.
        if (isException()) {
            throw new MessageException(AndroidUtils.getStringRes(R.string.search_response_msg_error)
                    + error);
        }
        JSONObject res = decodeHeader(data);
        // decodeHeader returns null when the bytes are not valid JSON, because it swallows and
        // logs the parse error.
        if (res == null) {
            throw new MessageException(AndroidUtils.getStringRes(R.string.search_response_error) + error);
        }
        // The JSON is stored even when decodeBody is skipped, so getJson works for responses
        // without data.
        this.json = res;

        // isNull is also true when the key is absent. decodeBody therefore runs only when "data"
        // holds something other than null or an empty string.
        if (res.isNull("data") || res.getString("data").equals(""))
            return;

        decodeBody(res);
    }

    abstract protected void decodeBody(final JSONObject res) throws Exception;

    /**
     * 解析通用消息内容.
     *
     * @param data 消息JSON字符串
     * @throws Exception
     */
    public JSONObject decodeHeader(byte[] data) throws Exception {
        JSONObject res = null;
        try {
            // Bytes are read as UTF-8 and the whole body is logged under the subclass name.
            String jsonString = new String(data, StandardCharsets.UTF_8);
            YZJLog.infoWithTag("HttpRemoter", "返回消息("+getClass().getSimpleName()+"):" + jsonString);
            res = new JSONObject(jsonString);
            success = res.optBoolean("success");
            error = res.optString("error");
            errorCode = res.optInt("errorCode");
            // For example, {"success":false} gives the generic error string and errorCode 0.
            if (!success && StringUtils.isEmpty(error)) {
                error = AndroidUtils.getStringRes(R.string.search_response_error);
            }
        } catch (Throwable e) {
            YZJLog.infoWithTag("HttpRemoter", "返回消息("+getClass().getSimpleName()+"):" + e.getMessage());
        }
        return res;
    }

    public String getError() {
        return error;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getExceptionStatusCode() {
        return exceptionStatusCode;
    }

    public Headers getHeaders() {
        return headers;
    }

    public JSONObject getJson() {
        return json;
    }

    public int getType() {
        return type;
    }

    public boolean isEMPServerMessage() {
        return getType() == 0 || getType() == 1;
    }

    public boolean isException() {
        return exception;
    }

    public boolean isFakeMessage() {
        return getType() == -1;
    }

    /**
     * A response that was marked as an exception is never OK, even if success was set.
     */
    public boolean isOk() {
        return (!exception && success);
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isServerEndPointMissing(){
        return exceptionStatusCode == HttpURLConnection.HTTP_NOT_FOUND;
    }

    /**
     * CODE_ERROR + 1 is 2, the code that handleError treats as a session timeout.
     */
    public boolean isSessionTimeout() {
        if (isOk())
            return false;
        else
            return errorCode == Response.CODE_ERROR + 1;
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * errorCode -1 makes handleError show an OK dialog with msg, and exception = true makes isOk
     * false and decode throw.
     */
    public void raiseException(String msg) {
        errorCode = Response.CODE_CLIENT_ERROR;
        error = msg;
        exception = true;
        exceptionMsg = msg;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setException(boolean exception) {
        this.exception = exception;
    }

    public void setExceptionStatusCode(int exceptionCode) {
        this.exceptionStatusCode = exceptionCode;
    }

    public void setHeaders(Headers headers) {
        this.headers = headers;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public void setOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Default result for subclasses that do no extra validation.
     */
    public OpResult validate() {
        return OpResult.DEFAULT;
    }
}
