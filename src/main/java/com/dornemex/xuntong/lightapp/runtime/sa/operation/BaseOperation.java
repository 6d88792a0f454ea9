package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;

import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One call of a light-app page over the "gardavex://namespace/function" bridge. JsCallJava creates
 * the operation with its no-argument constructor and calls {@link #execute(IWebView, String,
 * String, String, String, Activity, JsActivityResultModel, Object)}; the call's JSON data is read
 * into a T (the type argument of the subclass) and handed to {@link #execute(Object)}. The answer
 * goes back through GardaVexJSBridge.callback.
 */
public abstract class BaseOperation<T> {
    private static final String TAG = "BaseOperation";

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected IWebView webView;
    protected Activity activity;
    protected Context context;
    protected String functionName;
    protected String callbackId;
    /** Where an operation that starts an activity registers for its result. */
    protected JsActivityResultModel jsActResultHost;
    /** The object the page host registered for this operation's class; null when none. */
    protected Object bizObj;

    /**
     * The reply to JS: success and errorCode as strings; data is a JSON object or array (or a plain
     * value); a null error or data leaves that key out.
     */
    public static String buildResult(boolean success, String error, String errorCode, Object data) {
        return BaseJsResponse.encodeResult(success, error, errorCode, data);
    }

    public void execute(IWebView webView, String tag, String functionName, String callbackId, String data,
                        Activity activity, JsActivityResultModel resultModel, Object bizObj) {
        this.webView = webView;
        this.functionName = functionName;
        this.callbackId = callbackId;
        this.activity = activity;
        this.context = activity;
        this.jsActResultHost = resultModel;
        this.bizObj = bizObj;
        T params;
        try {
            params = parse(data);
        } catch (RuntimeException e) {
            JsLog.error(TAG, tag + " " + functionName + ": " + e.getMessage());
            fail(e.getMessage());
            return;
        }
        execute(params);
    }

    protected abstract void execute(T data);

    /**
     * Reads the call's JSON data into a T. Empty data, or a T that is an interface (a call without
     * data), gives null.
     */
    @SuppressWarnings("unchecked")
    protected T parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Type type = dataType();
        Class<?> raw = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType()
                : type instanceof Class ? (Class<?>) type : null;
        if (raw == null || raw.isInterface() || Modifier.isAbstract(raw.getModifiers())) {
            return null;
        }
        return (T) GsonHelper.getGson().fromJson(json, type);
    }

    private Type dataType() {
        Class<?> cls = getClass();
        while (cls != null && cls.getSuperclass() != BaseOperation.class
                && cls.getSuperclass() != BaseViewOperation.class) {
            cls = cls.getSuperclass();
        }
        if (cls != null && cls.getGenericSuperclass() instanceof ParameterizedType) {
            return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
        }
        return null;
    }

    protected void callback(String result) {
        JavaCallJs.getInstance().callback(webView, functionName, callbackId, result);
    }

    protected void success(JSONObject data) {
        callback(buildResult(true, "", "1", data));
    }

    protected void fail(String error) {
        callback(buildResult(false, error, "1", null));
    }

    protected void failWithCode(int code, String error) {
        callback(buildResult(false, error, String.valueOf(code), null));
    }

    /**
     * A step of a call that goes on (e.g. the progress of a download): the page gets the event's
     * name, its code and data, and keeps its callback for the final reply.
     */
    protected void callbackEvent(String event, String code, JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("success", "true");
            result.put("event", event);
            result.put("errorCode", code);
            result.put("data", data);
        } catch (JSONException ignored) {
        }
        JavaCallJs.getInstance().handleMessageFromXT(webView, functionName, callbackId, result.toString(), false);
    }
}
