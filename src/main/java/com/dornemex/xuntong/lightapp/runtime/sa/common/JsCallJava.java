/*
 * Turns URL-shaped calls from a web page into native operations and reports their outcome back to
 * the page through JavaCallJs. Three prefixes are accepted. gardavex: URLs resolve
 * "namespace.function" keys in operationClasses and run BaseOperation classes. xuntong: URLs ask
 * the JsBridgeUtil service for a BaseJsOperation and fall back to JsBridgeManager's xuntong map.
 * ttcall: URLs use only JsBridgeManager's tt map. In each URL the host is read as the namespace,
 * the first path segment as the function name, the port as the callback id and the query as the
 * data. The handle methods only check the prefix and submit the work to the shared executor, so
 * parsing, creation and execution run on a pool thread. Operations implementing IPermissionRequest
 * run only after AndroidPermissionModel grants their permissions.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dornemex.xuntong.R;
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.client.IJsBridgeInject;
import com.dornemex.xuntong.lightapp.runtime.sa.common.task.WebViewTask;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPermissionRequest;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsActivityResultModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.JsBroadcastModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JSBridgeUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.XuntongParseUtil;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.galvonex.android.service.IJsBridgeService;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.android.service.base.YzjServices;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * <p>
 * JS调用Java的桥接处理
 */

public class JsCallJava implements IJsBridgeInject {
    /**
     * Supplied by the constructor; when it is null or shut down, submitted calls are dropped
     * without any reply to the page.
     */
    private ThreadPoolExecutor executor = null;
    /**
     * Synchronized because operations are added from executor threads; it holds each operation
     * this class creates, and nothing in this class removes them.
     */
    public List<Object> operations = Collections.synchronizedList(new ArrayList<>());

    /**
     * Maps a bare function name or a "namespace.function" key to the class that executeOperation
     * instantiates; a key mapped to null is treated as having no handler.
     */
    private Map<String, Class<? extends BaseOperation>> operationClasses = new HashMap<>();

    public JsCallJava(@NonNull ThreadPoolExecutor executor, Map<String, Class<? extends BaseOperation>> classs) {
        this.executor = executor;
        // Copies the caller's entries, so later changes to that map are not seen here;
        // registerOperation adds more afterwards.
        operationClasses.putAll(classs);
    }

    /**
     * 处理带namespace的回调
     *
     */
    private void dispatchNamespaceCall(IWebView webView, final String tag, Uri uri, Activity activity, JsActivityResultModel resultModel, Map<Class<? extends BaseOperation>, Object> bizObjMap) {
        String nameSpace = uri.getHost();
        String functionName = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
        String callbackId = String.valueOf(uri.getPort());
        String data = uri.getQuery();
        JsLog.info("JsCallJava", "call |=| nameSpace:" + nameSpace + " | function:" + functionName + " | callbackId:" + callbackId + " | data:" + data);
        executeOperation(webView, tag, nameSpace, functionName, callbackId, data, activity, resultModel, bizObjMap);
    }

    /**
     * 根据函数名找到功能实现类，反射创建并执行
     */
    private void executeOperation(IWebView webView, final String tag, String nameSpace, String functionName, String callbackId, String data, Activity activity, JsActivityResultModel resultModel, Map<Class<? extends BaseOperation>, Object> bizObjMap) {
        String functionCall;
        // With no host the key is the bare function name; otherwise device and getInfo, for
        // example, form the key device.getInfo.
        if (TextUtils.isEmpty(nameSpace)) {
            functionCall = functionName;
        } else {
            functionCall = nameSpace + "." + functionName;
        }
        // Unregistered keys end here with no reply to the page and no trace event.
        if (operationClasses.containsKey(functionCall)) {
            Class<? extends BaseOperation> classz = operationClasses.get(functionCall);
            if (classz == null) {
                return;
            }
            try {
                // Class.newInstance needs an accessible no-argument constructor; otherwise the
                // exception is caught below and logged, again without a reply to the page.
                BaseOperation operation = (BaseOperation) classz.newInstance();
                if (operation instanceof IPermissionRequest) {
                    // The operation runs in onSuccess with the same arguments. In onFailure,
                    // unless the activity is finishing, the permissions are checked again; only if
                    // they are still missing does the page get a failure through
                    // JavaCallJs.callback, coded 100406 for MTP-style functions or "1" otherwise.
                    AndroidPermissionModel.getInstance().checkPermissions(activity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {

                        @Override
                        public void onSuccess() {
                            // The business object is looked up by the operation's class, so
                            // bizObjMap must be non-null even for operations that need no business
                            // object.
                            operation.execute(webView, tag, functionName, callbackId, data, activity, resultModel, bizObjMap.get(classz));
                        }

                        @Override
                        public void onFailure() {
                            if (JSBridgeUtils.isActivityFinishing(activity)) {
                                return;
                            }
                            if (!((IPermissionRequest) operation).checkPermissions(((IPermissionRequest) operation).requestPermission())) {
                                JavaCallJs.getInstance().callback(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ?
                                        BaseJsResponse.encodeResultWithCode(functionName, false, activity.getString(R.string.permission_not_open), null, 100406) : BaseOperation.buildResult(false, activity.getString(R.string
                                                        .no_permission), "1", null));
                            }
                        }
                    }, ((IPermissionRequest) operation).requestPermission());
                } else {
                    operation.execute(webView, tag, functionName, callbackId, data, activity, resultModel, bizObjMap.get(classz));
                }
                // Added after execute returns or after the permission request starts, so a call
                // still waiting for permission is already listed; an exception before this line
                // keeps the operation out.
                operations.add(operation);
            } catch (InstantiationException e) {
                e.printStackTrace();
                JsLog.error("JsCallJava", e.getMessage() != null ? e.getMessage() : "");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                JsLog.error("JsCallJava", e.getMessage() != null ? e.getMessage() : "");
            } catch (com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException e) {
                e.printStackTrace();
                JsLog.error("JsCallJava", e.getMessage() != null ? e.getMessage() : "");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                JsLog.error("JsCallJava", throwable.getMessage() != null ? throwable.getMessage() : "");
            }
            // 加入埋点
            final ITraceEventService traceEventService = (ITraceEventService) YzjServices.getInstance().getService("TraceEvent");
            if (traceEventService != null) {
                traceEventService.traceEvent("calljsbridgename", functionName);
            }
        }
    }

    /**
     * 提交一个线程执行JS的方法。
     *
     */
    private void submitXuntongCall(final Activity activity, final IWebView webView, final String url, final JsActivityResultModel resultModel, final JsBroadcastModel jsBroadcastmodel, final
    Object... bizObj) {
        // Returns silently when no usable executor exists, although handleXuntongCall still
        // reports the URL as handled.
        if (this.executor == null || this.executor.isShutdown()) {
            return;
        }
        // All of processXuntongUrlService, including operation creation and the reply, runs on the
        // pool thread.
        executor.execute(new WebViewTask(0, new Runnable() {
            @Override
            public void run() {
                processXuntongUrlService(activity, webView, url, resultModel, jsBroadcastmodel, bizObj);
            }
        }));
    }

    /**
     * 提交ttcall
     */
    private void submitTtCall(final Activity activity, final IWebView webView, final String url, final JsActivityResultModel resultModel, final JsBroadcastModel jsBroadcastmodel, final Object...
            bizObj) {
        if (this.executor == null || this.executor.isShutdown()) {
            return;
        }
        // Same pattern as submitXuntongCall, but the work goes to processXuntongUrlDirect.
        executor.execute(new WebViewTask(0, new Runnable() {
            @Override
            public void run() {
                processXuntongUrlDirect(activity, webView, url, resultModel, jsBroadcastmodel, bizObj);
            }
        }));
    }


    public boolean handleGardavexUrl(@NonNull IWebView webView, @NonNull final String tag, @NonNull String url, @NonNull Activity activity, JsActivityResultModel resultModel, Map<Class<? extends
            BaseOperation>, Object> bizObjMap) {
        boolean result = false;
        // An empty or null URL returns false before any parsing.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        final Uri uri = Uri.parse(url);
        // The scheme is compared with equals, so only the exact lowercase gardavex matches.
        if (uri != null && uri.getScheme() != null && uri.getScheme().equals("gardavex")) {
            if (this.executor != null && !this.executor.isShutdown()) {
                executor.execute(new WebViewTask(0, new Runnable() {
                    @Override
                    public void run() {
                        dispatchNamespaceCall(webView, tag, uri, activity, resultModel, bizObjMap);
                    }
                }));
            }
            // true marks any gardavex URL as consumed, even when the executor was unavailable and
            // nothing was queued.
            result = true;
        }
        return result;
    }

    public void registerOperation(Context context, String name) {
        // Registration happens only when the JsBridgeUtil service exists. The class is then
        // fetched from JsBridgeManager and overwrites any earlier entry under the same name.
        if ((IJsBridgeService) YzjServices.getInstance().getService("JsBridgeUtil") != null) {
            operationClasses.put(name, JsBridgeManager.getInstance(context).getOperationClass(name));
        }
    }

    /**
     * 处理ttcall：xxx的方法。
     */
    public boolean handleTtCall(Activity activity, IWebView webView, String url, JsActivityResultModel resultModel, JsBroadcastModel jsBroadcastmodel, Object... bizObj) {
        boolean result = false;
        // url must be non-null, and the prefix test is case-sensitive, so TTCALL: is not matched.
        if (url.startsWith("ttcall:")) {
            // A finishing activity makes the method return false without submitting anything, so
            // the URL counts as not handled.
            if (!activity.isFinishing()) {
                submitTtCall(activity, webView, url, resultModel, jsBroadcastmodel, bizObj);
                result = true;
            }
        }
        return result;
    }


    public boolean handleXuntongCall(Activity activity, IWebView webView, String url, JsActivityResultModel resultModel, JsBroadcastModel jsBroadcastmodel, Object... bizObj) {
        boolean result = false;
        // Same checks as handleTtCall, for the xuntong: prefix.
        if (url.startsWith("xuntong:")) {
            if (!activity.isFinishing()) {
                submitXuntongCall(activity, webView, url, resultModel, jsBroadcastmodel, bizObj);
                result = true;
            }
        }
        return result;
    }

    /**
     * 处理xuntong:开头的JS调用。
     *
     * @param activity         activity
     * @param webView          webview
     * @param url              url
     * @param resultModel      将回调抽象为一个对象
     * @param jsBroadcastmodel 服务端推送广播
     * @return false-url无法解析；true-已处理
     */

    public boolean processXuntongUrlService(final Activity activity, final IWebView webView, final String url, JsActivityResultModel resultModel, JsBroadcastModel jsBroadcastmodel,
                                            final Object... bizObj) {
        // XuntongParseUtil decides what counts as parseable; a null result is the only case in
        // which this method returns false.
        Uri uri = XuntongParseUtil.parseUri(url);
        if (null == uri) {
            return false;
        }
        uri.getHost();
        final String functionName = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
        // Port to callbackId: port 5 becomes "5". A missing port (-1) becomes an empty string,
        // which the check further down rejects as a parameter error.
        final String callbackId = uri.getPort() == -1 ? "" : String.valueOf(uri.getPort());
        String data = uri.getQuery();

        BaseJsOperation operation = null;
        // Without the JsBridgeUtil service no operation is looked up at all, and the page is told
        // the function is not supported.
        final IJsBridgeService jsBridgeService = (IJsBridgeService) YzjServices.getInstance().getService("JsBridgeUtil");
        if (jsBridgeService != null) {
            Class<? extends BaseJsOperation> clazz = BaseJsOperation.class;
            // 优先通过JsBridge服务创建operation
            Object temp = jsBridgeService.createOperation(activity, functionName, bizObj);
            if (clazz.isInstance(temp)) {//属于BaseJsOperation从这里强转
                operation = (BaseJsOperation) temp;
            } else {
                JsLog.debug("JsCallJava", "process |function:" + functionName);
                Map<String, Class<? extends BaseJsOperation>> beans = JsBridgeManager.getInstance(activity).getXuntongOperations();
                if (beans != null && beans.containsKey(functionName) && beans.get(functionName) != null) {
                    JsLog.debug("JsCallJava", "process containKey " + functionName);
                    operation = newOperationInstance(beans.get(functionName), activity, bizObj);
                } else {
                    JsLog.debug("JsCallJava", "process not containKey " + functionName);
                }
            }
            if (operation != null) {//将其加入到队列
                // Listed before the callbackId check, so an operation rejected for a missing
                // callbackId still stays in operations.
                operations.add(operation);
            }
        }
        // Not-supported reply: MTP-style functions get encodeResultWithCode with 100402, others
        // get encodeResult with "404", and complete is passed as true.
        if (operation == null) {
            //通知js没有这个方法
            JavaCallJs.getInstance().handleMessageFromXT(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ?
                    BaseJsResponse.encodeResultWithCode(functionName, false, activity.getString(R.string.feature_not_supported), null, 100402) : BaseJsResponse.encodeResult(false, activity.getString(R.string
                            .has_no_bridge), "404", null), true);
            return true;
        }
        //无callbackId时直接返回参数错误
        if (TextUtils.isEmpty(callbackId)) {
            // A missing callbackId is answered with 100401 or "1" before any setter or handle call
            // reaches the operation.
            JavaCallJs.getInstance().handleMessageFromXT(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ?
                    BaseJsResponse.encodeResultWithCode(functionName, false, activity.getString(R.string.parameter_error), null,
                            100401) : BaseJsResponse.encodeResult(false, activity.getString(R.string
                            .input_params_can_not_regnize), "1", null), true);
            return true;
        }

        // The result model, broadcast model and web view are set before handle runs, on the direct
        // path and inside the permission callback alike.
        operation.setResultModel(resultModel);
        operation.setJsBroadcastModel(jsBroadcastmodel);

        final BaseJsOperation finalOperation = operation;
        operation.setWebView(webView);
        // Same permission flow as in executeOperation, but replies go through handleMessageFromXT;
        // handle gets false as its last argument here and true in processXuntongUrlDirect.
        if (operation instanceof IPermissionRequest) {
            AndroidPermissionModel.getInstance().checkPermissions(activity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {

                @Override
                public void onSuccess() {
                    finalOperation.handle(url, functionName, callbackId, false);
                }

                @Override
                public void onFailure() {
                    if (JSBridgeUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    if (!((IPermissionRequest) finalOperation).checkPermissions(((IPermissionRequest) finalOperation).requestPermission())) {
                        JavaCallJs.getInstance().handleMessageFromXT(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ?
                                BaseJsResponse.encodeResultWithCode(functionName, false, activity.getString(R.string.permission_not_open), null, 100406) : BaseJsResponse.encodeResult(false, activity.getString(R
                                .string.no_permission), "1", null), true);
                    }
                }
            }, ((IPermissionRequest) operation).requestPermission());
        } else {
            // Any Throwable from handle becomes a failure reply carrying its message, or an empty
            // string when it has none, coded 100400 or "1".
            try {
                operation.handle(url, functionName, callbackId, false);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                String errorMsg = throwable.getMessage() != null ? throwable.getMessage() : "";
                JavaCallJs.getInstance().handleMessageFromXT(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ?
                        BaseJsResponse.encodeResultWithCode(functionName, false, errorMsg, null, 100400) : BaseJsResponse.encodeResult(false, errorMsg, "1", null), true);
            }
        }
        // Traced once the operation has started or its permission request has begun; the
        // early-return error paths above skip this.
        final ITraceEventService traceEventService = (ITraceEventService) YzjServices.getInstance().getService("TraceEvent");
        if (traceEventService != null) {
            traceEventService.traceEvent("calljsbridgename", functionName);
        }
        return true;
    }

    /**
     * 处理ttcall:开头的调用，直接执行bean中注册的operation
     *
     * @param activity
     * @param webView
     * @param url
     * @return false-url无法解析；true-已处理
     */
    public boolean processXuntongUrlDirect(final Activity activity, final IWebView webView, final String url, JsActivityResultModel resultModel, JsBroadcastModel jsBroadcastmodel, Object...
            bizObj) {
        // Stays true for every parsed URL; only an unparseable one gives false.
        boolean result;
        Uri uri = XuntongParseUtil.parseUri(url);
        if (null == uri) {
            return false;
        }
        uri.getHost();
        final String functionName = uri.getPathSegments() != null && uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "";
        final String callbackId = uri.getPort() == -1 ? "" : String.valueOf(uri.getPort());
        String data = uri.getQuery();

        BaseJsOperation operation;
        result = true;
        JsLog.debug("JsCallJava", "process |function:" + functionName);
        // Only JsBridgeManager's tt map is consulted here; the JsBridgeUtil service is not used.
        Map<String, Class<? extends BaseJsOperation>> beans = JsBridgeManager.getInstance(activity).getTtOperations();
        if (beans != null && beans.containsKey(functionName) && beans.get(functionName) != null) {
            JsLog.debug("JsCallJava", "process containKey " + functionName);
            operation = newOperationInstance(beans.get(functionName), activity, bizObj);
        } else {
            JsLog.debug("JsCallJava", "process not containKey " + functionName);
            operation = null;
        }

        // Errors on this path go through callTTCallback, which has no complete flag, with the same
        // codes as in processXuntongUrlService.
        if (operation == null) {//没有对应的operation
            //通知js没有这个方法
            JavaCallJs.getInstance().callTTCallback(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ? BaseJsResponse
                    .encodeResultWithCode(functionName, false, activity.getString(R.string.feature_not_supported), null, 100402) : BaseJsResponse.encodeResult(false, activity.getString
                    (R
                            .string.has_no_bridge), "404", null));
            return result;
        } else {
            // As in the xuntong path, the operation is listed before the callbackId check.
            operations.add(operation);
        }
        //无callbackId时直接返回参数错误
        if (TextUtils.isEmpty(callbackId)) {
            JavaCallJs.getInstance().callTTCallback(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ? BaseJsResponse
                    .encodeResultWithCode(functionName, false, activity.getString(R.string.parameter_error), null, 100401) : BaseJsResponse.encodeResult(false, activity.getString(R.string
                    .input_params_can_not_regnize), "1", null));
            return result;
        }

        operation.setResultModel(resultModel);
        operation.setJsBroadcastModel(jsBroadcastmodel);

        final BaseJsOperation finalOperation = operation;
        operation.setWebView(webView);
        // Mirrors the permission flow above, with true as the last handle argument and TTBridge
        // replies on failure.
        if (operation instanceof IPermissionRequest) {
            AndroidPermissionModel.getInstance().checkPermissions(activity, 0, new AndroidPermissionModel.ICheckPermissionCallback() {

                @Override
                public void onSuccess() {
                    finalOperation.handle(url, functionName, callbackId, true);
                }

                @Override
                public void onFailure() {
                    if (JSBridgeUtils.isActivityFinishing(activity)) {
                        return;
                    }
                    if (!((IPermissionRequest) finalOperation).checkPermissions(((IPermissionRequest) finalOperation).requestPermission())) {
                        JavaCallJs.getInstance().callTTCallback(webView, functionName, callbackId, BaseJsResponse.isMtpCallback
                                (functionName) ? BaseJsResponse.encodeResultWithCode(functionName, false, activity.getString(R.string.permission_not_open), null, 100406) : BaseJsResponse
                                .encodeResult
                                        (false, activity.getString(R.string.no_permission), "1", null));
                    }
                }
            }, ((IPermissionRequest) operation).requestPermission());
        } else {
            try {
                operation.handle(url, functionName, callbackId, true);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                String errorMsg = throwable.getMessage() != null ? throwable.getMessage() : "";
                JavaCallJs.getInstance().callTTCallback(webView, functionName, callbackId, BaseJsResponse.isMtpCallback(functionName) ?
                        BaseJsResponse.encodeResultWithCode(functionName, false, errorMsg, null, 100400) : BaseJsResponse.encodeResult(false, errorMsg, "1", null));
            }
        }
        // 加入埋点
        final ITraceEventService traceEventService = (ITraceEventService) YzjServices.getInstance().getService("TraceEvent");
        if (traceEventService != null) {
            traceEventService.traceEvent("calljsbridgename", functionName);
        }
        return result;
    }

    /**
     * 通过反射创建operation实例，优先使用(Activity, Object[])构造方法。
     *
     * @param cloneName operation的类
     * @return 创建失败返回null
     */
    public static BaseJsOperation newOperationInstance(Class<? extends BaseJsOperation> cloneName, Activity activity, Object bizObj[]) {
        BaseJsOperation reOperation = null;
        JsLog.debug("JsCallJava", "newOperationInstance ");
        if (cloneName == null) {
            return null;
        }
        try {
            Constructor<? extends BaseJsOperation> constructor;
            // getConstructor finds only public constructors. A class with a public (Activity,
            // Object[]) constructor gets the activity and the whole bizObj array; otherwise a
            // public (Activity) constructor is used.
            try {
                constructor = cloneName.getConstructor(Activity.class, Object[].class);
            } catch (NoSuchMethodException e) {
                constructor = null;
            }
            if (constructor != null) {
                // newInstance is varargs, so activity and bizObj become its two arguments, and
                // bizObj arrives as the Object[] parameter, null included.
                reOperation = constructor.newInstance(activity, bizObj);
            } else {
                constructor = cloneName.getConstructor(Activity.class);
                if (constructor != null) {
                    reOperation = (BaseJsOperation) constructor.newInstance(activity);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return reOperation;
    }

}
