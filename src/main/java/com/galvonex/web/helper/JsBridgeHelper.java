/*
 * Routes messages from a web page's script bridge to native handlers and keeps the state those
 * handlers share. The constructor builds a WebJSCallHandler and registers every API name known to
 * JsBridgeManager with a JsCallJava that runs on the JS thread pool. parse then offers each
 * incoming URL to a series of checks in a fixed order: the preview guard, the download check, the
 * handler, JsCallJava's own URL handling, and finally the xuntong: and ttcall: schemes. Activity
 * results and broadcasts go to both the local models and the handler, and objects passed to
 * dispatch become the extra arguments handed to operations. release clears all of this and shuts
 * down the pool.
 */
package com.galvonex.web.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.JsBridgeUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JavaCallJs;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsBridgeManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsCallJava;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEventManager;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsBroadcastModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.SensitivePermManager;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.XuntongParseUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.request.IProguardKeeper;
import com.galvonex.web.bridge.callback.WebJSCallHandler;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.IWebControl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public class JsBridgeHelper implements IJsBridgeHelper {
    private static final String TAG = JsBridgeHelper.class.getSimpleName();

    private IWebContext webContext;
    private IWebView webView;
    private IWebControl webControl;
    /**
     * Operation instances supplied through registerOperation, keyed by their class and passed to
     * handleGardavexUrl; the synchronized wrapper makes each single put or get atomic.
     */
    private Map<Class<? extends BaseOperation>, Object> operationInstances = Collections.synchronizedMap(new HashMap<>());

    /**
     * bridge jscallJava
     */
    private JsCallJava jsCallJava;
    /**
     * Receives activity results forwarded from the host; it is also passed to every operation that
     * parse starts, so those operations can wait for results.
     */
    private JsActivityResultModel activityResultModel = new JsActivityResultModel();
    /**
     * Receives broadcasts from onActivityResult2 and is passed to the xuntong: and ttcall:
     * operations.
     */
    private JsBroadcastModel broadcastModel = new JsBroadcastModel();
    /**
     * Collects every object passed to dispatch; argsDirty marks that operationArgs, the array
     * snapshot of this list, must be rebuilt before its next use.
     */
    private List<Object> extraParams = new ArrayList<>();
    private boolean argsDirty = true;
    private Object[] operationArgs;
    private ThreadPoolExecutor threadPool;
    /**
     * web jsbridge 处理器
     */
    WebJSCallHandler jsCallHandler;

    /**
     * The handler is created before initJsCall, so it exists even when initJsCall returns early
     * because there is no context.
     */
    public JsBridgeHelper(IWebContext webContext, IWebView webView, IWebControl mWebControl){
        this.webContext = webContext;
        this.webView = webView;
        this.webControl = mWebControl;
        jsCallHandler = new WebJSCallHandler(webContext, this);
        initJsCall();
    }

    /**
     * Used in the error text for a denied sensitive API; for an endpoint E the result is
     * E/example-mobile-platform/#/developers.
     */
    public static String getDevelopersUrl() {
        return String.format("%s/example-mobile-platform/#/developers", MelvenixConfiguration.openEndpoint);
    }

    private Activity getActivity(){
        return webContext == null ? null : webContext.getActivity();
    }

    private Context getContext(){
        return webContext != null ? webContext.getContext() : null;
    }


    /**
     * Takes the pool from OCDThreadUtils and registers each API name against the application
     * context; with a null context the JsCallJava is still created, but no API is registered on
     * it.
     */
    private void initJsCall() {
        threadPool = OCDThreadUtils.INSTANCE.getJsThreadPoolExecutor();
        jsCallJava = new JsCallJava(threadPool, JsBridgeUtil.getOperationClasses());
        Context context = getContext();
        String url = null;
        if (this.webControl != null) {
            url = this.webControl.getUrl3();
        }
        if (context == null) {
            WebLogHelper.logDebugWithSubTag(TAG, url, "initJsCall: return activity is empty");
            return;
        }
        for (String method : JsBridgeManager.getInstance(context.getApplicationContext()).getJsApiMap().keySet()) {
            WebLogHelper.logErrorWithSubTag(TAG, url, "initJs: jsApi=" + method);
            jsCallJava.registerOperation(context.getApplicationContext(), method);
        }
    }

    @Override
    public IJsBridgeHelper registerOperation(Class<? extends BaseOperation> operationClass, Object operation) {
        operationInstances.put(operationClass, operation);
        return this;
    }

    /**
     * Appends instead of replacing, so arguments accumulate: dispatch(a) followed by dispatch(b,
     * c) gives operation args [a, b, c].
     */
    @Override
    public IJsBridgeHelper dispatch(Object... objs) {
        extraParams.addAll(Arrays.asList(objs));
        argsDirty = true;
        return this;
    }

    /**
     * The intent goes to the broadcast model first and then to the handler's broadcast dispatch.
     */
    @Override
    public void onActivityResult2(Context context, Intent intent) {
        broadcastModel.onReceive(context, intent);
        jsCallHandler.dispatchBroadcast(context, intent);
    }


    /**
     * success is stored as the string "true" or "false", not as a boolean; org.json drops a key
     * whose value is null, so encodeResponse(false, "msg", -1, null) gives
     * {"success":"false","error":"msg","errorCode":-1}.
     */
    public String encodeResponse(boolean success, String error, int errorCode, JSONObject data) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("success", String.valueOf(success));
            ret.put("error", error);
            ret.put("errorCode", errorCode);
            ret.put("data", data);
        } catch (Exception e) {
            JsLog.error(TAG, e.getMessage());
        }
        String result = ret.toString();
        JsLog.debug(TAG, "encode: " + result);
        return result;
    }

    /**
     * The array is rebuilt only after dispatch has changed extraParams; otherwise every caller
     * gets the same cached array.
     */
    public Object[] getOperationArgs() {
        if (argsDirty || operationArgs == null) {
            argsDirty = false;
            operationArgs = new Object[extraParams.size()];
            extraParams.toArray(operationArgs);
        }
        return operationArgs;
    }

    public ThreadPoolExecutor getThreadPool() {
        return threadPool;
    }

    public IWebControl getWebControl() {
        return webControl;
    }

    /**
     * Both the model and the handler are notified, and the method returns false whatever either of
     * them did.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityResultModel != null) {
            activityResultModel.onActivityResult(requestCode, resultCode, data);
        }
        if(jsCallHandler != null){
            jsCallHandler.dispatchActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    @Override
    public void onEvent(JsEvent event, IProguardKeeper iProguardKeeper) {
        JsEventManager.getInstance().onEvent(webView, event, iProguardKeeper);
    }

    /**
     * A missing context or activity also counts as finished.
     */
    public boolean isActivityFinished(){
        Activity activity = getActivity();
        return null == activity || activity.isFinishing();
    }

    /**
     * Returns true when the URL was taken here and false when the web view should handle it; the
     * first check that matches decides the result.
     */
    @Override
    public boolean parse(String url) {
        String webCurUrl=null;
        if (this.webControl != null) {
            webCurUrl=this.webControl.getUrl3();
        }
        // html 文件预览
        if(HtmlFilePreviewGuard.isPreviewAvailable(webContext)){
            WebLogHelper.logDebugWithSubTag(TAG, webCurUrl, "parse blocked: html file preview");
            return true;
        }

        // When the current page is a download URL, the message is reported as not handled before
        // any logging or dispatch takes place.
        if (null != this.webControl && BridgeInterceptCode.isDownloadUrl(this.webControl.getUrl3())) {
            return !true;
        }
        WebLogHelper.logErrorWithSubTag(TAG, webCurUrl, "parse: message=" + url);
        Activity activity = getActivity();

        // No handler can run without an activity and a web view, so the URL is left to the web
        // view.
        if (activity == null || webView == null) {
            WebLogHelper.logDebugWithSubTag(TAG, webCurUrl, "parse: return false, iWebView=" + (this.webView == null) + ", activity=" + (activity == null));
            return false;
        }

        // The page-level handler gets the first chance, and only URLs it does not claim reach
        // JsCallJava.
        if (jsCallHandler != null && jsCallHandler.callHandler(url)) {
            return true;
        }

        if (jsCallJava.handleGardavexUrl(webView, webView.getUrl(), url, activity, activityResultModel, operationInstances)) {
            return true;
        } else if (url.startsWith("xuntong:")) {
            try {
                Uri uri = XuntongParseUtil.parseUri(url);
                if (uri == null) {
                    return false;
                }
                // With no path segments the API name is empty; the URI port becomes the request
                // code used to route the reply, so a URL without a port gives "-1".
                String paths = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
                String requestCode = String.valueOf(uri.getPort());

                // 敏感权限判断
                BaseJsRequest baseJsRequest = new BaseJsRequest();
                baseJsRequest.parse(url);
                String apiName = paths;
                // A denied API gets a toast and an error reply under the same request code, and
                // the URL counts as handled without the operation running; MTP callbacks get the
                // 100402 code encoding, all others get the envelope with errorCode -1.
                if (!SensitivePermManager.isNativeCallAllowed(apiName, baseJsRequest.getParams())) {
                    String toastMsg = "(" + apiName + ")" + AndroidUtils.getStringRes(R.string.js_bridge_sensitive_no_perm);
                    ToastUtils.showShortToastText(activity, toastMsg);
                    String developUrl = JsBridgeHelper.getDevelopersUrl();

                    String errorMsg = "(" + apiName + ")" + "未授权，请访问" + developUrl + "开通对应权限";
                    String error = BaseJsResponse.isMtpCallback(apiName) ? BaseJsResponse.encodeCodeResult(100402, errorMsg, null):
                            encodeResponse(false, errorMsg, -1, null);

                    JavaCallJs.getInstance().handleMessageFromXT(webView, apiName, requestCode, error, true);
                    return true;
                }
            } catch (Throwable e) {
                // Any failure while parsing or checking permissions still counts the URL as
                // handled, so it is not loaded.
                WebLogHelper.logErrorWithThrowable(TAG, webCurUrl, "parse: exception=" + e.getMessage(), e);
                return true;
            }
            // Reached only when the URI parsed and the permission check passed.
            jsCallJava.processXuntongUrlService(activity, webView, url, activityResultModel, broadcastModel, getOperationArgs());
            return true;
        } else if (url.startsWith("ttcall:")) {
            jsCallJava.handleTtCall(activity, webView, url, activityResultModel, broadcastModel, getOperationArgs());
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the operations, arguments, models and view references, resets JavaCallJs's global
     * testHook and shuts down the pool; an exception is logged rather than thrown, and the steps
     * after it are skipped.
     */
    @Override
    public void release() {
        String logUrl = null;
        try {
            if (this.webControl != null) {
                logUrl = this.webControl.getUrl3();
            }
            if (this.jsCallJava != null) {
                this.jsCallJava.operations.clear();
                this.jsCallJava = null;
            }
            if (this.jsCallHandler != null) {
                this.jsCallHandler.clearOperations();
                this.jsCallHandler = null;
            }
            this.extraParams.clear();
            this.operationInstances.clear();
            this.operationArgs = null;
            JavaCallJs.getInstance().testHook = null;
            this.webContext = null;
            webView = null;
            this.webControl = null;
            this.broadcastModel.clear();
            this.activityResultModel.clear();
            if (this.threadPool != null && !this.threadPool.isShutdown()) {
                this.threadPool.shutdown();
                this.threadPool = null;
            }
            WebLogHelper.logErrorWithSubTag(TAG, logUrl, "JsBridgeHelper资源清理完成");
        } catch (Exception e) {
            if (this.webControl != null) {
                logUrl = this.webControl.getUrl3();
            }
            WebLogHelper.logErrorWithThrowable(TAG, logUrl, "JsBridgeHelper资源清理失败: " + e.getMessage(), e);
        }
    }
}
