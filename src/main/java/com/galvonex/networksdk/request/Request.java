/*
 * Base for every request: it holds the method code, URL, listener, tag, timeout level and cancel
 * flag, and builds default headers from NetWorkManager state. Two parsers turn a NetworkResponse
 * into a Response of T: parseNetworkResponse with org.json and parseResponse with Gson. Both log
 * the reply and call parseExtras. Then they either hand the raw body to parse(String), or read a
 * success/code envelope and either parse its data or wrap the error fields in a ServerException.
 * Every failure comes back as Response.error, never as a thrown exception. Results reach the
 * caller through deliverResponse or deliverError, which do nothing once finish() has dropped the
 * listener.
 */
package com.galvonex.networksdk.request;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.WorkerThread;

import com.google.gson.JsonElement;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.json.GsonArray;
import com.galvonex.json.GsonObject;
import com.galvonex.json.GsonUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetworkResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.utils.NetWorkOutputLogToFileUtil;
import com.galvonex.networksdk.utils.StringHelper;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有请求的基类
 */

public abstract class Request<T> implements Serializable {

    private static final String TAG = "Request";
    /**
     * 请求超时档位
     */
    public enum TimeMaster {
        /**
         * Each level keeps the number given here: S1 2, SHORT 10, S15 15, MEDIUM 30, LONG 60. A
         * request starts at SHORT until setTimeMaster changes it.
         */
        S1(2),
        SHORT(10),
        S15(15),
        MEDIUM(30),
        LONG(60);

        public int value;

        TimeMaster(int ms) {
            this.value = ms;
        }

        public int getValue() {
            return value;
        }
    }


    public enum DispatchPolicy {
        /**
         * 普通事件
         */
        DEFAULT,
        /**
         * 用户操作单独优先级
         */
        USER_INITIATED_ISOLATED
    }


    private Response.Listener<T> mListener;
    private int mMethod;
    private String mUrl;
    private boolean mCanceled;

    private Object mTag;
    /**
     * Null until requestId() creates a random UUID or setRequestId supplies one; both parsers log
     * this field directly, so the log can show null.
     */
    private String requestId;

    //内部使用
    protected int statusCode = -1;
    /**
     * resHeader and statusCode, which starts at -1, are filled only when a parse method runs on a
     * response; until then resHeader is null.
     */
    protected Map<String, String> resHeader;
    private TimeMaster timeMaster = TimeMaster.SHORT;

    /**
     * With no URL given this calls initUrl(), which throws unless overridden. The override runs
     * before the subclass's own field initialisers, so it must not rely on them.
     */
    public Request(int method, Response.Listener<T> listener) {
        mMethod = method;
        mListener = listener;
        mUrl = initUrl();
    }

    public Request(int method, String url, Response.Listener<T> listener) {
        mMethod = method;
        mUrl = url;
        mListener = listener;
    }

    protected String initUrl() {
        throw new IllegalArgumentException("initUrl method must be override by subclass!");
    }

    public void setMethod(int method) {
        mMethod = method;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public TimeMaster getTimeMaster() {
        return timeMaster;
    }

    public void setTimeMaster(TimeMaster timeMaster) {
        this.timeMaster = timeMaster;
    }
    /**
     * Only sets the flag; in this class nothing but isCanceled reads it, and parsing and delivery
     * go on regardless.
     */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /**
     * After this, deliverResponse and deliverError find no listener and do nothing.
     */
    public void finish() {
        mListener = null;
    }

    /**
     * 自定义header
     */
    public Map<String, String> customHeader() {
        return null;
    }

    /**
     * 请求头
     */
    @CallSuper
    public Map<String, String> getHeaders() {
        // A non-null customHeader() replaces every default header. Otherwise, with eid "e1" and
        // userId "u1", X-YZJ-Payload becomes "e:e1;u:u1". The payload is skipped if either value
        // is empty, and openToken is skipped if the token is null or empty. Version-Type "1" is
        // always added.
        if (customHeader() != null) {
            return customHeader();
        } else {
            Map<String, String> headers = new HashMap<>();
            if (needOpenTokenInHeader()) {
                String openToken = NetWorkManager.getInstance().getOpenToken();
                if (!(openToken == null || openToken.isEmpty())) {
                    headers.put("openToken", openToken);
                }
            }
            if (needPayload()){
                String eid = NetWorkManager.getInstance().getEid();
                String userId = NetWorkManager.getInstance().getUserId();
                if(!TextUtils.isEmpty(eid) && !TextUtils.isEmpty(userId)) {
                    headers.put("X-YZJ-Payload",String.format("e:%s;u:%s",eid,userId));
                }
            }
            headers.put("Version-Type","1");
            return headers;
        }
    }

    protected boolean needOpenTokenInHeader() {
        return true;
    }

    protected boolean needPayload() {
        return true;
    }

    public boolean needAcceptLanguageInHeader() {
        return true;
    }

    public boolean needUseAgentInHeader() {
        return true;
    }

    /**
     * 独立参数
     */
    public Map<String, String> getParams() {
        return Collections.emptyMap();
    }

    /**
     * 默认为false，处理server返回的非data数据
     */
    @WorkerThread
    protected boolean handleRawResultData() {
        return false;
    }

    /**
     * 是否处理errorCode
     */
    protected boolean handlerErrorCode() {
        // When true, a failed reply's errorCode and errorParams go to parseErrorCode, and a
        // non-empty string it returns replaces the message.
        return false;
    }

    /**
     * handlerErrorCode()为true时parseErrorCode才会起作用
     *
     * @param errorCode
     * @param errorParamsList
     */
    protected String parseErrorCode(int errorCode, List<String> errorParamsList) {
        return "";
    }

    /**
     * Both parsers call this on the raw body before anything else, even when handleRawResultData
     * is true; a ParseException here becomes Response.error.
     */
    protected void parseExtras(String rawData) throws ParseException {

    }

    /**
     * 解析data元素，返回null时改用parse(String)解析
     *
     * @param element 未被解析过的data，解析器可转换为special的类型，如GsonObject,或者转换为String,但不可两种都操作
     * @throws ParseException
     */
    @WorkerThread
    protected T parse(JsonElement element) throws ParseException {
        // Only parseResponse calls this. A null return, as here, makes it fall back to
        // parse(String) with the element's JSON text.
        return null;
    }

    @WorkerThread
    protected abstract T parse(String result) throws ParseException;

    public DispatchPolicy getDispatchPolicy() {
        return DispatchPolicy.DEFAULT;
    }

    /**
     * 使用org.json解析网络返回结果，在工作线程中调用。
     *
     * @param response Response from the network
     * @return 解析成功的结果，或包含错误的Response
     */
    @WorkerThread
    public Response<T> parseNetworkResponse(NetworkResponse response) {
        YZJLog.infoWithTag(TAG, "\u8bf7\u6c42\u6210\u529f\uff0c\u5f00\u59cb\u89e3\u6790\u7ed3\u679c");
        try {
            statusCode = response.getStatusCode();
            resHeader = response.getHeaders();
            // The body is decoded as UTF-8 whatever the headers say, and the headers are joined as
            // "key:value;" for the log.
            String rawData = new String(response.getBytes(), StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder("");
            for (String key : resHeader.keySet()) {
                sb.append(key).append(":").append(resHeader.get(key)).append(";");
            }
            //正常请求打印数据
            NetWorkOutputLogToFileUtil.logResponse(statusCode,sb,rawData,getUrl(),requestId);
            parseExtras(rawData);
            // On this path the envelope is never checked, so a body reporting failure still goes
            // to parse(String).
            if (handleRawResultData()) {
                return Response.success(parse(rawData));
            }
            JSONObject json = new JSONObject(rawData);
            boolean isSuccess = false;
            Object errorCodeObject = null;
            int errorCode = 0;
            String errorMessage = null;
            List<String> errorParamsList = new ArrayList<>();
            // "success" takes precedence over "code", and with neither key the reply counts as
            // failed; {"code":"0"} and {"code":0} both succeed, since optString turns 0 into "0".
            if (json.has("success")) {
                isSuccess = json.getBoolean("success");
            } else if (json.has("code")) {
                isSuccess = "0".equals(json.optString("code"));
            }
            if (json.has("errorCode")) {
                errorCodeObject = json.opt("errorCode");
            }
            // errorCode may be a string or a number: "12" and 12 both give 12 and an empty string
            // leaves 0. A non-numeric value throws NumberFormatException, which ends up as a
            // NetworkException.
            if (errorCodeObject != null) {
                if (errorCodeObject instanceof String) {
                    String codeStr = (String) errorCodeObject;
                    if (!codeStr.isEmpty()) {
                        errorCode = Integer.valueOf(codeStr);
                    }
                } else {
                    errorCode = Integer.valueOf(errorCodeObject.toString());
                }
            }
            if (json.has("error")) {
                errorMessage = json.getString("error");
            } else if (json.has("errorMessage")) {
                errorMessage = json.getString("errorMessage");
            } else if (json.has("msg")) {
                errorMessage = json.getString("msg");
            }
            if (json.has("errorParams")) {
                YZJLog.debug(TAG, "has errorParams");
                JSONArray jsonArray = json.optJSONArray("errorParams");
                YZJLog.debug(TAG, "jsonArray:" + jsonArray);
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        errorParamsList.add(jsonArray.getString(i));
                    }
                }
                YZJLog.debug(TAG, "errorParamsList:" + errorParamsList.toString());
            } else {
                YZJLog.debug(TAG, "no errorParams");
            }

            // Guarantees a failed reply carries a message, taken from the localized text for key
            // ext_server_return_error.
            if (!isSuccess && StringHelper.isEmpty(errorMessage)) {//不成功且错误信息为空
                errorMessage = FlutterMultiLangModel.getFormattedText("ext_server_return_error", null);
            }

            if (handlerErrorCode() && !isSuccess) {
                String temMsg = parseErrorCode(errorCode, errorParamsList);
                if (!TextUtils.isEmpty(temMsg)) {
                    errorMessage = temMsg;
                }
            }
            String dataString = "";
            // isNull is true for a missing key or JSON null, leaving dataString empty. On success
            // parse(String) is then still called, with "". A string value is passed without
            // quotes, and an object or array as its JSON text.
            if (!json.isNull("data")) {//判断是否为空
                dataString = json.optString("data");
            }
            // Throwing sends the failure to the ServerException catch below, so the code, message
            // and data reach the caller inside Response.error.
            if (!isSuccess) {
                throw new ServerException(errorCode, errorMessage, dataString);
            } else {
                T result = parse(dataString);
                YZJLog.infoWithTag(TAG, "\u89e3\u6790\u7ed3\u679c\u6210\u529f\uff1a" + (result == null ? "Void" : result.getClass().getSimpleName()));
                return Response.success(result);
            }
        } catch (ParseException e) {
            // Parse and server failures are returned as they are, and anything else, such as a
            // body that is not a JSON object, is wrapped in a NetworkException.
            YZJLog.errorWithThrowable(TAG, "\u89e3\u6790\u7ed3\u679c\u5931\u8d25\uff1a", e);
            return Response.error(e);
        } catch (ServerException e0) {
            YZJLog.debug(TAG, "\u670d\u52a1\u7aef\u8fd4\u56de\u5931\u8d25\uff1aerrorCode=" + e0.getErrorCode() + "errorMsg=" + e0.getErrorMessage());
            return Response.error(e0);
        } catch (Exception e1) {
            YZJLog.errorWithThrowable(TAG, "\u5904\u7406\u6570\u636e\u5931\u8d25\uff1a", e1);
            NetworkException exception = new NetworkException(e1);
            return Response.error(exception);
        }
    }

    /**
     * 使用Gson解析网络返回结果，在工作线程中调用。
     *
     * @param response Response from the network
     * @return 解析成功的结果，或包含错误的Response
     */
    @WorkerThread
    public Response<T> parseResponse(NetworkResponse response) {
        YZJLog.infoWithTag(TAG, "\u8bf7\u6c42\u6210\u529f\uff0c\u5f00\u59cb\u89e3\u6790\u7ed3\u679c");
        try {
            statusCode = response.getStatusCode();
            resHeader = response.getHeaders();
            String rawData = new String(response.getBytes(), StandardCharsets.UTF_8);
            StringBuilder sb = new StringBuilder();
            for (String key : resHeader.keySet()) {
                sb.append(key).append(":").append(resHeader.get(key)).append(";");
            }
            NetWorkOutputLogToFileUtil.logResponse(statusCode, sb, rawData, getUrl(), requestId);
            parseExtras(rawData);
            if (handleRawResultData()) {
                return Response.success(parse(rawData));
            }
            GsonObject json = GsonUtils.parseObject(rawData);

            boolean isSuccess = false;
            int errorCode = 0;
            String errorMessage = null;
            List<String> errorParamsList = new ArrayList<>();
            if (json.hasValue("success")) {
                isSuccess = json.getBoolean("success");
            } else if (json.hasValue("code")) {
                isSuccess = "0".equals(json.optString("code"));
            }
            if (json.hasValue("errorCode")) {
                errorCode = json.optInt("errorCode", 0);
            }
            if (json.hasValue("error")) {
                errorMessage = json.optString("error");
            } else if (json.hasValue("errorMessage")) {
                errorMessage = json.optString("errorMessage");
            } else if (json.hasValue("msg")) {
                errorMessage = json.optString("msg");
            }
            if (json.hasValue("errorParams")) {
                YZJLog.debug(TAG, "has errorParams");
                GsonArray jsonArray = json.getArray("errorParams");
                YZJLog.debug(TAG, "jsonArray:" + jsonArray);
                if (jsonArray != null && jsonArray.size() > 0) {
                    for (int i = 0; i < jsonArray.size(); i++) {
                        errorParamsList.add(jsonArray.getString(i));
                    }
                }
                YZJLog.debug(TAG, "errorParamsList:" + errorParamsList);
            } else {
                YZJLog.debug(TAG, "no errorParams");
            }

            if (!isSuccess && StringHelper.isEmpty(errorMessage)) {//不成功且错误信息为空
                errorMessage = FlutterMultiLangModel.getFormattedText("ext_server_return_error", null);
            }

            if (handlerErrorCode() && !isSuccess) {
                String temMsg = parseErrorCode(errorCode, errorParamsList);
                if (!TextUtils.isEmpty(temMsg)) {
                    errorMessage = temMsg;
                }
            }
            // A missing key and JSON null are treated alike. On failure the error data stays
            // empty, and on success no parse method is called, so the result is null.
            JsonElement dataElement = json.getJson().get("data");
            if (!isSuccess) {
                String errorDatas = "";
                if (dataElement != null && !dataElement.isJsonNull()) {
                    errorDatas = dataElement.toString();
                }
                throw new ServerException(errorCode, errorMessage, errorDatas);
            } else {
                T result = null;
                // parse(JsonElement) is tried first, and only a null return leads to parse(String)
                // with Gson's serialization. A string value therefore arrives with its quotes,
                // unlike the unquoted text the org.json path passes.
                if (dataElement != null && !dataElement.isJsonNull()) {
                    result = parse(dataElement);
                    if (result == null) {
                        result = parse(dataElement.toString());
                    }
                }
                YZJLog.infoWithTag(TAG, "\u89e3\u6790\u7ed3\u679c\u6210\u529f\uff1a" + (result == null ? "Void" : result.getClass().getSimpleName()));
                return Response.success(result);
            }
        } catch (ParseException e) {
            YZJLog.errorWithThrowable(TAG, "\u89e3\u6790\u7ed3\u679c\u5931\u8d25\uff1a", e);
            return Response.error(e);
        } catch (ServerException e0) {
            YZJLog.debug(TAG, "\u670d\u52a1\u7aef\u8fd4\u56de\u5931\u8d25\uff1aerrorCode=" + e0.getErrorCode() + "errorMsg=" + e0.getErrorMessage());
            return Response.error(e0);
        } catch (Exception e1) {
            YZJLog.errorWithThrowable(TAG, "\u5904\u7406\u6570\u636e\u5931\u8d25\uff1a", e1);
            NetworkException exception = new NetworkException(e1);
            return Response.error(exception);
        }
    }

    /**
     * 将解析结果回调给listener
     *
     * @param response 解析结果
     */
    public void deliverResponse(T response) {
        // Reading the field once into a local keeps the null check and the call on the same
        // reference even if finish() clears it in between.
        Response.Listener<T> listener = mListener;
        if (listener != null) {
            listener.success(mTag, response);
        }
    }

    /**
     * 将错误回调给listener
     *
     * @param error The error that occurred
     */
    public void deliverError(NetworkException error) {
        // Uses the same single read as deliverResponse, and fail receives the tag given to setTag.
        Response.Listener<T> listener = mListener;
        if (listener != null) {
            listener.fail(mTag, error);
        }
    }

    public String requestId() {
        // Created once and then reused. If setRequestId sets it to null, the next call makes a
        // fresh UUID.
        if (requestId == null) {
            requestId = UUID.randomUUID().toString();
        }
        return requestId;
    }

    public void setRequestId(String id) {
        this.requestId = id;
    }


    /**
     * Only GET (0) and POST (1) are named here, while PureJSONRequest also accepts 2 and 3.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

}
