/*
 * Routes JavaScript bridge calls from an in-app web view plugin to one JsBridgeHelper per tag, and
 * carries messages to and from Dart over method channels. setupJsBridge installs a single static
 * callback. Each call records the current tag and url, builds and wires a helper for a new tag or
 * for one whose activity has finished, then lets the helper parse the data. Helpers send script
 * results back into the web view or, when there is none, as data events through the singleton.
 * Channel calls are posted to the app handler and dropped until setupChannels has bound the
 * channels to an engine.
 */
package com.melvenix.android.flutter.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;

import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.FlutterBoostSetupOptions;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.flutter.activity.FlutterWebActivity;
import com.melvenix.android.flutter.channel.handler.DataChannelMethodHandler;
import com.melvenix.android.flutter.channel.handler.LogChannelMethodHandler;
import com.melvenix.android.flutter.channel.handler.UIChannelMethodHandler;
import com.melvenix.android.flutter.channel.handler.biz.FoundationChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.MediaChannelMethod;
import com.melvenix.android.flutter.channel.handler.biz.UserSettingChannelMethod;
import com.melvenix.android.flutter.platform.FlutterBoostPlatformViewsController;
import com.melvenix.android.flutter.view.CardPlatformViewPlugin;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.ui.view.TitleBar;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.inter.IFragmentResult;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IWebView;
import com.valdetec.flutter_inappwebview_android.alnedex.CallTTJsBridge;
import com.valdetec.flutter_inappwebview_android.alnedex.ICallTTJsBridge;
import com.valdetec.flutter_inappwebview_android.webview.InAppWebViewInterface;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.web.helper.IJsBridgeHelper;
import com.galvonex.web.helper.JsBridgeHelper;
import com.galvonex.web.helper.LocalResourceInterceptorHelper;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.ui.AbsWebAppHelper;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewOwner;
import com.galvonex.web.view.IWebViewProgressListener;
import com.galvonex.web.view.IWebViewScrollChangedListener;
import com.galvonex.web.view.IWebViewSetting;
import com.galvonex.web.view.IWebViewTitleChangedListener;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class ChannelManager {

    /**
     * Helpers keyed by web tag. register fills it; unRegister empties it, and so does call when it
     * finds a helper whose activity has finished. It is static and shared by every tag, so
     * FragmentResult looks helpers up here by its tag.
     */
    static Map<String, JsBridgeHelper> helperMap = new HashMap<>();
    /**
     * Tag and url of the most recent bridge call on any tag. Every helper's IWebView.getUrl reads
     * currentUrl, so a helper sees the url of whichever call came last.
     */
    public static String currentTag;
    private static String currentUrl;
    static String getCurrentUrl() {
        return currentUrl;
    }
    static void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /**
     * Installs the one ICallTTJsBridge that CallTTJsBridge hands bridge calls to; every method
     * below works on helperMap by tag.
     */
    public static void setupJsBridge() {
        CallTTJsBridge.setCallTTJsBridge(new ICallTTJsBridge() {
            @Override
            public void call(String tag, Activity activity, InAppWebViewInterface interfaceInstance, String data, Map<String, ?> params) {
                currentTag = tag;
                // Null params or a missing url key reset currentUrl to the empty string rather
                // than keeping the previous call's url.
                if (params != null && params.containsKey("url")) {
                    setCurrentUrl((String)params.get("url"));
                } else {
                    setCurrentUrl("");
                }
                JsBridgeHelper helper = helperMap.get(tag);
                // A helper tied to a finished activity is removed and released, so a reused tag
                // gets a fresh helper bound to the new activity.
                if (helper != null && helper.isActivityFinished()) {
                    helperMap.remove(tag);
                    helper.release();
                    helper = null;
                }
                // Only a newly created helper gets the app info and fragment result wiring; later
                // calls with the same tag go straight to parse.
                if (helper == null) {
                    register(tag, activity, interfaceInstance);
                    helper = helperMap.get(tag);
                    if (helper == null) {
                        return;
                    }
                    final Map<String, ?> finalParams = params;
                    // Both the IAppInfo lambda and IActivityOperation read appId from params,
                    // giving the empty string when params is null or lacks the key; for example
                    // {appId: "a1"} yields "a1" and an empty map yields "".
                    helper.dispatch((IAppInfo) () -> extractAppId(finalParams),
                            new IActivityOperation() {
                                @Override
                                public String getAppId() {
                                    if (params != null && params.containsKey("appId")) {
                                        return (String)params.get("appId");
                                    }
                                    return "";
                                }

                                @Override
                                public String getAppName() {
                                    return null;
                                }
                            });
                    // Fragment results are wired only for a FlutterWebActivity, because
                    // FragmentResult observes that activity's WebFragmentViewModel with the
                    // activity as lifecycle owner.
                    if (activity instanceof FlutterWebActivity) {
                        FlutterWebActivity flutterWebActivity = (FlutterWebActivity)activity;
                        helper.dispatch(new FragmentResult(
                                new ViewModelProvider(flutterWebActivity).get(WebFragmentViewModel.class),
                                flutterWebActivity,
                                tag)
                        );
                    }
                }
                // Runs on every call, with either the cached helper or the one just built and
                // wired.
                helper.parse(data);
            }
            // Takes a raw Map so the lambda can pass the wildcard-typed params; an appId value
            // that is not a String throws ClassCastException.
            private String extractAppId(Map map) {
                if (map != null && map.containsKey("appId")) {
                    return (String)map.get("appId");
                }
                return "";
            }
            @Override
            public void d(String tag, String message) {
                // Bridge debug messages go through the error-level logger.
                YZJLog.error(tag, message);

            }

            @Override
            public boolean onActivityResult(String tag, int requestCode, int resultCode, Intent data) {
                // Returns false when no helper exists for the tag, so the caller can treat the
                // result as unhandled.
                JsBridgeHelper helper = helperMap.get(tag);
                if (helper != null) {
                    return helper.onActivityResult(requestCode, resultCode, data);
                }
                return false;
            }

            @Override
            public void recordKernelLog(Map<String, String> params) {
                // Missing level, tag or message keys reach printLog as null; any exception from
                // printLog is logged at debug level and swallowed.
                if(params == null) {
                    return;
                }

                try {
                    String level = params.get("level");
                    String strTag = params.get("tag");
                    String msg = params.get("message");
                    FoundationChannelMethod.printLog(level, strTag, msg);
                }catch (Exception e) {
                    YZJLog.debug("ChannelManager", "recordKernelLog error:" + e.getMessage());
                }
            }

            @Override
            public void register(String tag, Activity activity, InAppWebViewInterface interfaceInstance) {
                // Registering an existing tag keeps the first helper, along with its activity and
                // web view interface.
                if (helperMap.containsKey(tag)) {
                    return;
                }
                if (activity instanceof FlutterWebActivity) {
                    ((FlutterWebActivity)activity).setWebTag(tag);
                }
                // Context facade for the helper: it exposes the activity and its application
                // context but returns null for the web view, the video parent and the content
                // view.
                IWebContext webContext = new IWebContext() {
                    @Override
                    public Context getContext() {
                        return activity.getApplicationContext();
                    }

                    @Override
                    public Activity getActivity() {
                        return activity;
                    }

                    @Override
                    public View getWebView() {
                        return null;
                    }

                    @Override
                    public ViewGroup getWebVideoViewParent() {
                        return null;
                    }

                    @Override
                    public WebFragmentViewModel getViewModel() {
                        // A view model is returned only for these two activity types and only
                        // while the activity is not finishing; otherwise the result is null.
                        if (activity instanceof FlutterWebActivity && !getActivity().isFinishing()) {
                            return new ViewModelProvider((FlutterWebActivity)activity).get(WebFragmentViewModel.class);
                        }
                        if (activity instanceof FoldHomeMainActivity && !getActivity().isFinishing()) {
                            return new ViewModelProvider((FoldHomeMainActivity)activity).get(WebFragmentViewModel.class);
                        }
                        return null;
                    }

                    @Override
                    public View getContentView() {
                        return null;
                    }
                };
                // IWebView adapter: the url comes from the shared currentUrl, and scripts go to
                // the web view interface when there is one.
                JsBridgeHelper helper = new JsBridgeHelper(webContext, new IWebView() {
                    @Override
                    public String getUrl() {
                        return getCurrentUrl();
                    }

                    @Override
                    public void evaluateJavascript(String script, ValueCallback<String> callback) {
                        if (interfaceInstance != null) {
                            // The callback only logs the script that was run, not the value the
                            // script returned.
                            interfaceInstance.evaluateJavascript(script, null, new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String s) {
                                    JsLog.log("MTPWebView", "onReceiveValue:" + script);
                                }
                            });
                        } else {
                            // no web view: hand the script to the flutter side
                            HashMap<String, Object> hashMap = new HashMap<>();
                            // The event carries the tag and the script under the keys mtpWebTag
                            // and source, and is sent on the data channel as
                            // webview.JSBridgeCallback.
                            hashMap.put("mtpWebTag", tag);
                            hashMap.put("source", script);
                            ChannelManager.getInstance().sendDataEvent("webview.JSBridgeCallback", hashMap);
                        }
                    }

                    @Override
                    public Picture capturePicture() {
                        return null;
                    }
                }, new IWebControl() {
                    @Override
                    public void loadUrl4(String url) {

                    }

                    @Override
                    public String getUrl3() {
                        return null;
                    }

                    @Override
                    public void destroyWebView() {

                    }

                    @Override
                    public IWebViewOwner getWebView() {
                        return null;
                    }

                    @Override
                    public void addWebView(View child) {

                    }

                    @Override
                    public IWebContext getWebContext() {
                        return webContext;
                    }

                    @Override
                    public boolean onBackPressed() {
                        return false;
                    }

                    @Override
                    public void onDestroy() {

                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void reload() {

                    }

                    @Override
                    public void resume() {

                    }

                    @Override
                    public void setUrl(String url) {

                    }

                    @Override
                    public void setTitleBar(TitleBar titleBar) {

                    }

                    @Override
                    public TitleBar getTitleBar() {
                        return null;
                    }

                    @Override
                    public IWebViewSetting getWebViewSetting() {
                        return null;
                    }

                    @Override
                    public Object getWebViewClient() {
                        return null;
                    }

                    @Override
                    public void setCacheMode(int cacheMode) {

                    }

                    @Override
                    public void setFailControl(AbsWebAppHelper.IFailControl failControl) {

                    }

                    @Override
                    public void release() {

                    }

                    @Override
                    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                        return false;
                    }

                    @Override
                    public void setSslErrorListener(IReceiveSSLErrorListener listener) {

                    }

                    @Override
                    public void setTitleChangedListener(IWebViewTitleChangedListener listener) {

                    }

                    @Override
                    public void setPageListener(IPageListener listener) {

                    }

                    @Override
                    public void setErrorListener(IReceiveErrorListener listener) {

                    }

                    @Override
                    public void setProgressListener(IWebViewProgressListener listener) {

                    }

                    @Override
                    public DefaultSetupFlow.OnFlowListener getFlowListener() {
                        return null;
                    }

                    @Override
                    public IJsBridgeHelper get() {
                        return null;
                    }

                    @Override
                    public void setWebViewScrollChangedListener(IWebViewScrollChangedListener listener) {

                    }
                });
                // Stored under the tag so that call, onActivityResult, FragmentResult and
                // unRegister can find it.
                helperMap.put(tag, helper);
            }

            // A message from the web side goes on to Flutter as a data event named by its type.
            @Override
            public void dispatchMessage(String requestType, String data) {
                HashMap<String, Object> hashMap = new HashMap<>();
                // The raw data string is passed on unparsed under the single key data.
                hashMap.put("data", data);
                ChannelManager.getInstance().sendDataEvent(requestType, hashMap);
            }

            @Override
            public void sensor(Map<String, String> params) {
                // Each field is read by key and passed on as is, null when absent.
                String host = params.get("host");
                String desc = params.get("desc");
                String time = params.get("time");
                String appId = params.get("appId");
                String type = params.get("type");
                SensorsManager.HttpDnsTime.trackHttpDnsTime(type,host,desc,time,appId);
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // 本地资源管理
                if (LocalResourceInterceptorHelper.getInstance().isLocalResourceUrl(url)) {
                    return true;
                }
                // For a pay url with a live current activity, an external VIEW intent is started
                // only if the named package has a launch intent, and the load is stopped either
                // way. Without such an activity the url falls through to the scheme check.
                if (LocalResourceInterceptorHelper.getInstance().isMbsPayUrl(url)) {
                    Activity currentActivity = YzjFoundationEnv.getCurrentActivity();
                    if (currentActivity != null && !currentActivity.isFinishing()
                            && !currentActivity.isDestroyed()) {
                        PackageManager packageManager = currentActivity.getPackageManager();
                        YzjFoundationEnv.getCurrentActivity();
                        if (packageManager.getLaunchIntentForPackage("com.chinamworld.main") != null) {
                            currentActivity.startActivity(new Intent("android.intent.action.VIEW",
                                    Uri.parse(url)));
                        }
                        return true;
                    }
                }

                // 此处根据url判断是否为网页链接
                if(!(url.startsWith("http")
                        || url.startsWith("content:")
                        || url.startsWith("file:")
                        || url.startsWith("miniapp:")
                        || url.startsWith("hybridapp:")
                        || url.startsWith("data:")
                        || url.startsWith("javascript:")
                        || url.startsWith("about:")
                )) {
                    return true;
                }
                return false;
            }

            @Override
            public void unRegister(String tag) {
                // Unknown tags are ignored. A known helper is removed before it is released, so no
                // later lookup returns a released helper.
                JsBridgeHelper helper = helperMap.get(tag);
                if (helper != null) {
                    helperMap.remove(tag);
                    helper.release();
                }
            }
        });
    }

    /**
     * Reuses FlutterBoost's current engine when present. Otherwise it takes one from the options'
     * provider, falls back to a new engine built with FlutterBoostPlatformViewsController, and
     * caches it under a fixed id. An existing engine is not re-cached.
     */
    public static void ensureFlutterEngine(@NonNull Context context, FlutterBoostSetupOptions options) {
        // Create and cache the default FlutterEngine
        FlutterEngine engine = FlutterBoost.instance().getEngine();

        if (engine == null) {
            if (options.flutterEngineProvider() != null) {
                engine = options.flutterEngineProvider().provideFlutterEngine(context);
            }

            if (engine == null) {
                engine = new FlutterEngine(context, null, null, new FlutterBoostPlatformViewsController(), null, true, false);
            }
            FlutterEngineCache.getInstance().put("flutter_boost_default_engine", engine);
        }
    }

    private ChannelManager() {
    }

    /**
     * Holder idiom: the JVM initialises the instance once and lazily, on the first getInstance
     * call.
     */
    private static class ChannelManageHolder {
        private final static ChannelManager instance = new ChannelManager();

        static ChannelManager getInstance() {
            return instance;
        }
    }

    public static ChannelManager getInstance() {
        return ChannelManageHolder.getInstance();
    }

    /**
     * Both channels stay null until setupChannels runs, and the invoke and notify helpers drop
     * calls while they are null.
     */
    private MethodChannel uiChannel = null;

    private MethodChannel dataChannel = null;

    // uiChannel async method invoke.
    private void invokeUiMethod(String method, Map params, MethodChannel.Result result) {
        // When the channel is missing, result is never called, so a caller waiting on it gets no
        // answer.
        if (null == uiChannel) {
            return;
        }
        uiChannel.invokeMethod(method, params, result);
    }

    // use method call to notify.
    private void notifyUiChannel(String method, Map params) {
        // Notify variant: no result callback, and the call is dropped silently without a channel.
        if (null == uiChannel) {
            return;
        }
        uiChannel.invokeMethod(method, params);
    }

    // dataChannel: async method invoke.
    private void invokeDataMethod(String method, Map params, MethodChannel.Result result) {
        if (null == dataChannel) {
            return;
        }
        dataChannel.invokeMethod(method, params, result);
    }

    // use method call to notify.
    private void notifyDataChannel(String method, Map params) {
        if (null == dataChannel) {
            return;
        }
        dataChannel.invokeMethod(method, params);
    }


    /**
     * Binds the ui, data and xlog channels to the engine's binary messenger, each with its
     * handler, and adds the card platform view plugin. Calling it again replaces the channels with
     * ones on the new engine.
     */
    public void setupChannels(FlutterEngine engine) {
        BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        uiChannel = new MethodChannel(messenger, "com.alnedex.flutter/ui");
        uiChannel.setMethodCallHandler(new UIChannelMethodHandler());

        dataChannel = new MethodChannel(messenger, "com.alnedex.flutter/data");
        dataChannel.setMethodCallHandler(new DataChannelMethodHandler());

        logChannel = new MethodChannel(messenger, "com.alnedex.flutter/xlog");
        logChannel.setMethodCallHandler(new LogChannelMethodHandler());

        engine.getPlugins().add(new CardPlatformViewPlugin());
    }

    /**
     * Holds the xlog channel created in setupChannels; incoming calls on it go to
     * LogChannelMethodHandler.
     */
    private MethodChannel logChannel = null;
    /**
     * call method on flutter side use uiChannel.
     * @param method method name.
     * @param args params.
     * @param result callback.
     */
    public void callUiMethod(final String method, final Map<String, Object> args, final MethodChannel.Result result) {
        // Posts to the app handler, so the channel is invoked on that handler's thread, and the
        // null check happens when the post runs rather than at call time.
        MelvenixApplication.getAppHandler().post(() -> invokeUiMethod(method, args, result));
    }

    /**
     * send event, use uiChannel on flutter side.
     *
     * @param method event name.
     * @param args   params.
     */
    public void sendUiEvent(final String method, final Map<String, Object> args) {
        // Same posting as callUiMethod but without a result, so Dart gets a one-way event.
        MelvenixApplication.getAppHandler().post(() -> notifyUiChannel(method, args));
    }

    /**
     * call method on flutter side use dataChannel.
     * @param method method name.
     * @param args params.
     * @param result callback.
     */
    public void callDataMethod(final String method, final Map<String, Object> args, final MethodChannel.Result result) {
        // Posted like the ui variants; result is never answered if the data channel is unset when
        // the post runs.
        MelvenixApplication.getAppHandler().post(() -> invokeDataMethod(method, args, result));
    }

    /**
     * send data.
     * @param method event name.
     * @param args data.
     */
    public void sendDataEvent(final String method, final Map<String, Object> args) {
        // The bridge uses this for script callbacks and web messages; the event is dropped if the
        // data channel is unset when the post runs.
        MelvenixApplication.getAppHandler().post(() -> notifyDataChannel(method, args));
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes from 8193 up go to the media handler and lower ones to the photo selector;
        // for example 8193 goes to media and 8192 to the photo selector.
        if (requestCode >= 8193) {
            MediaChannelMethod.onActivityResult(requestCode, resultCode, data);
        } else {
            UserSettingChannelMethod.selectPhotoHelper.onActivityResult(requestCode, data);
        }
    }

    /**
     * Turns results published on a WebFragmentViewModel into onActivityResult calls on the helper
     * for its web tag.
     */
    private static class FragmentResult implements IFragmentResult {
        private WebFragmentViewModel viewModel;
        private LifecycleOwner lifecycleOwner;
        private String webTag;

        public FragmentResult(WebFragmentViewModel viewModel, LifecycleOwner lifecycleOwner,
                              String webTag) {
            this.viewModel = viewModel;
            this.lifecycleOwner = lifecycleOwner;
            this.webTag = webTag;
        }

        /**
         * Rebuilds an intent holding only the app id and callback id and always reports RESULT_OK.
         * Nothing happens if the tag's helper is gone.
         */
        private void dispatchResult(int requestCode, Bundle result) {
            JsBridgeHelper helper = helperMap.get(webTag);
            if (helper == null) {
                return;
            }
            String appId = result.getString("light_app_id");
            String callBackId = result.getString("extra_light_app_call_back");
            Intent data = new Intent();
            data.putExtra("light_app_id", appId);
            data.putExtra("extra_light_app_call_back", callBackId);
            helper.onActivityResult(requestCode, Activity.RESULT_OK, data);
        }

        @Override
        public void setRequestCode(int requestCode) {
            // Needs both the view model and the lifecycle owner; if either is null, no observer is
            // registered.
            if (viewModel == null) {
                return;
            }
            if (lifecycleOwner == null) {
                return;
            }
            // SingleLiveData wraps each observer, so removeObserver cannot find it.
            viewModel.resultLiveData.removeObservers(lifecycleOwner);
            // LiveData replays its current value to a new observer, so the value present now is
            // captured and skipped by identity. Only a bundle set after this call is dispatched
            // with this request code.
            final Bundle staleResult = viewModel.resultLiveData.getValue();
            viewModel.resultLiveData.observe(lifecycleOwner, bundle -> {
                if (bundle != staleResult) {
                    dispatchResult(requestCode, bundle);
                }
            });
        }
    }
}
