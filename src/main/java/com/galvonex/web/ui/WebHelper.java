/*
 * Connects one WebView control to its hosting activity and fragment, and drives page loading. The
 * constructor registers broadcasts, keyboard tracking, JavaScript bridge operations and error
 * listeners. initWithFragment then builds the fail, title bar and progress helpers, and
 * initWithParams stores the launch parameters. load() either opens a plain URL, or resolves a
 * portal model for the app id (from the view model cache or from AppInfoService) and hands it to a
 * hybrid or normal app helper. Callers must follow the order constructor, initWithFragment,
 * initWithParams, then load, because each step reads helpers set by the one before. pause, resume,
 * destroy and recreateWebControl keep the shared helpers, timers and the control in step.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.base.BaseFragment;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.event.AppDredgeEvent;
import com.melvenix.android.flutter.util.RecentAppUtil;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.MtpReportUtil;
import com.melvenix.android.util.SensorsTrackUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.OperationCallbackImpl.KeepScreenOnImpl;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeInterceptCode;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IActivityOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IFoldPageInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IPerformMonitor;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IReceiveSSLErrorListener;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IUpdateWebApp;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebLocationOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.model.IWindowInsetsListener;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.CreateBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.WebViewNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.inter.IFragmentResult;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.Clear;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.GetItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.RemoveItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.SetItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoPlayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoStartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.alnedex.im.router.location.LocationRouterManager;
import com.galvonex.checkin.location.ContLocationManager;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.language.AppLanguageManager;
import com.galvonex.utils.GateWayUtil;
import com.galvonex.web.bridge.operation.cache.MtpRoteUiImpl;
import com.galvonex.web.bridge.operation.other.IFoldPageRefresh;
import com.galvonex.web.bridge.operation.other.RefreshDataOperation;
import com.galvonex.web.bridge.operation.other.RegisterWebStateOperation;
import com.galvonex.web.client.IHybridWebViewClientAdapter;
import com.galvonex.web.client.LightAppWebViewClientAdapter;
import com.galvonex.web.floatmedia.WebMediaFloatManager;
import com.galvonex.web.helper.UserAgentHelper;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.js.GetCurrentPageLocationOperation;
import com.galvonex.web.manager.GlobalUIManager;
import com.galvonex.web.manager.WebPerformanceMonitorManager;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.view.IMultiWindow;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewOwner;
import com.galvonex.web.view.SampleWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Through IWebLoadListener, load() can be invoked from outside. Through IJsActResult, activity
 * results reach the web control, including the results this class builds itself in FragmentResult.
 */
public class WebHelper implements IWebLoadListener, IJsActResult {
    private static final String TAG = "WebHelper";
    /**
     * Nothing in this class assigns this field. When it is set, release() and destroy() stop its
     * continuous location under a fixed tag.
     */
    ContLocationManager locationManager;
    /**
     * Read only when initWithFragment creates the title bar helper, so setMultiWindow has effect
     * only if it is called before that.
     */
    IMultiWindow multiWindow;
    /**
     * Kept together with insetsListenerKey so that removeWindowInsetsListener can unregister the
     * exact pair that was added on a fold activity.
     */
    IWindowInsetsListener windowInsetsListener;
    /**
     * Receives heights from the window-insets path through onKeyboardHeightChanged. It turns them
     * into JS keyboard events.
     */
    InnerKeyboardListener innerKeyboardListener;
    /**
     * Stays null from construction until setAppId. The constructor's own appId argument is used
     * only for logging and listener registration.
     */
    private String appId;
    private BaseFragment fragment;
    private SampleWebView webView;
    private IWebControl webControl;
    private IWebViewOwner webViewOwner;
    private KeepScreenOnImpl keepScreenOn;
    private WebProgressHelper progressHelper;
    private WebTitleBarHelper titleBarHelper;
    private IWebAppHelper appHelper;
    private AppInfoService appInfoService = new AppInfoService();
    private boolean isLightApp;
    private WebFailHelper failHelper;
    private NewDataReportOperation.NewDataReport dataReport;
    /**
     * Written by onVisibilityChanged; no code in this class reads it back.
     */
    private boolean visible = false;
    /**
     * Copied from hybridInfo when a hybrid portal model loads, and returned to JS through
     * InnerActivityOperation.getHybridCodeVer.
     */
    private String hybridCodeVer;
    /**
     * Optional second keyboard listener. InnerKeyboardListener forwards every callback to it when
     * it is non-null; this class never assigns it.
     */
    private KeyboardModel.IListener keyboardListener;
    private IWebContext webContext;
    private Activity activity;
    private WebParams params;
    /**
     * Passed to both the title bar helper and the progress helper in initWithFragment. Hybrid app
     * helpers also receive it, so one cancelMessages call clears the timers of every user.
     */
    private TimeOutHandler loadTimeoutHandler;
    private TimeOutHandler fallbackTimeoutHandler;
    /**
     * Registered in the constructor and unregistered in destroy(). Any of its actions not handled
     * by name go to the web control's onActivityResult2.
     */
    private BroadcastReceiver receiver = new InnerBroadcastReceiver();
    /**
     * Set from JS through RegisterWebState. When true, pause and resume broadcast
     * action_web_state_change with onStop or onResume.
     */
    private boolean stateBroadcastEnabled;
    /**
     * Set through setRefreshEnabled. It gates the action_web_lifecycle_change broadcasts in the
     * same way.
     */
    private boolean lifecycleBroadcastEnabled;
    /**
     * Lets the first resume() only resume the WebView. APPEAR and the broadcasts start from the
     * second resume.
     */
    private boolean firstResume = true;
    /**
     * Written by FoldPageRefresh.setFoldState; this class never reads it.
     */
    private boolean foldPageRefreshing;
    private WebPerformanceMonitorManager perfMonitor;
    /**
     * Stamped when load() takes the app-id path. The portal timing extras are computed as now
     * minus this value, and 0 means it was never stamped.
     */
    private long portalRequestTime;
    /**
     * Built as current millis plus a suffix, so each helper registers its insets listener under
     * its own key.
     */
    private String insetsListenerKey;

    /**
     * Order matters: the control and its owner must exist before setupWebHelper registers bridge
     * operations and error listeners on them. The performance monitor is a shared singleton that
     * is pointed at this activity.
     */
    public WebHelper(IWebContext context, SampleWebView webView, boolean isLightApp, Boolean isWebViewFromPool, String appId) {
        dataReport = new NewDataReportOperation.NewDataReport();
        this.webContext = context;
        this.activity = context.getActivity();
        this.keepScreenOn = new KeepScreenOnImpl(this.activity);
        this.loadTimeoutHandler = new TimeOutHandler();
        this.fallbackTimeoutHandler = new TimeOutHandler();
        this.isLightApp = isLightApp;
        this.webView = webView;
        // The Boolean may be null. prepareViewModel reads it back and records webview_pool_hit
        // only when it is non-null.
        webView.setLastWebViewPoolHit(isWebViewFromPool);
        this.webControl = webView.getOrCreateWebControl(context, appId);
        this.webViewOwner = webControl.getWebView();
        perfMonitor = WebPerformanceMonitorManager.Companion.getInstance();
        perfMonitor.setContext(activity);

        WebLogHelper.logErrorWithSubTag(TAG, appId, "WebHelper: 创建 WebHelper, isX5 = " + webView.needsWebViewReload());
        setupWebHelper(appId);
        // Applied only when the WebView does not need a reload and the activity is a
        // BaseFoldActivity.
        if (!webView.needsWebViewReload() && this.activity instanceof BaseFoldActivity) {
            ((BaseFoldActivity) this.activity).fixAndroidBug5497();
        }
    }

    /**
     * Any height above zero counts as shown and zero or less as hidden; for example, 320 calls
     * onKeyboardShown(320) and 0 calls onKeyboardHidden(). Nothing happens before
     * registerKeyboardListener creates the listener.
     */
    private void onKeyboardHeightChanged(int height) {
        if (innerKeyboardListener != null) {
            if (height > 0) {
                innerKeyboardListener.onKeyboardShown(height);
            } else {
                innerKeyboardListener.onKeyboardHidden();
            }
        }
    }

    /**
     * Callback from askAppInfo. The timing extras are written before the null check, so failed
     * lookups are still timed. For example, a request stamped at 1000 that returns at 1350 records
     * webInit_portal_ms = 350. A null model or a missing title bar helper (after destroy) stops
     * here.
     */
    private void onPortalInfoLoaded(String appId, boolean isHybrid, PortalModel portalModel, boolean isFromCache) {
        if (webContext != null && webContext.getViewModel() != null) {
            WebFragmentViewModel vm = webContext.getViewModel();
            vm.putExtra("webInit_portal_ms", System.currentTimeMillis() - portalRequestTime);
            vm.putExtra("portal_source", isFromCache ? "cache" : "network");
        }
        if (portalModel == null) {
            WebLogHelper.logWarn(appId, "askInfo: portalModel is null (e.g. network fail), skip setViewModel/loadAppIdByPortalModel");
            return;
        }
        // The model is cached in the view model so that a later loadAppById with the same app id
        // can skip the network lookup.
        if (webContext != null && webContext.getViewModel() != null) {
            webContext.getViewModel().setPortalModel(portalModel);
            webContext.getViewModel().setPageUrl(portalModel.getAppClientSchema());
        }

        WebLogHelper.logError(appId, "askInfo: isHybrid= " + isHybrid + ", portalModel= " + portalModel);
        if (titleBarHelper == null) {
            WebLogHelper.logWarn(appId, "webTitleBarHelper is null in askInfo callback, WebHelper may be destroyed");
            return;
        }
        updateTopTitle(portalModel);
        loadAppByPortalModel(portalModel);
    }

    //初始化两个 参数一个是已经保存好的业务辅助类，一个是直接从网络拿，需要判断
    private void loadAppById(final String appId) {
        if (appHelper != null && appHelper.isReady()) {
            reloadExistingAppHelper();
            return;
        }

        PortalModel cachedPortalModel = null;
        if (webContext != null && webContext.getViewModel() != null) {
            cachedPortalModel = webContext.getViewModel().getPortalModel();
        }
        // The cache counts only when the app ids match exactly. A model left over from another app
        // falls through to the network lookup.
        if (cachedPortalModel != null && TextUtils.equals(appId, cachedPortalModel.getAppId())) {
            if (webContext != null && webContext.getViewModel() != null) {
                WebFragmentViewModel vm = webContext.getViewModel();
                vm.putExtra("webInit_portal_ms", System.currentTimeMillis() - portalRequestTime);
                vm.putExtra("portal_source", "cache");
            }
            updateTopTitle(cachedPortalModel);
            loadAppByPortalModel(cachedPortalModel);
            // The cached model is loaded at once, and the app info is still refreshed from the
            // network. The null callback means that refresh does not change this load.
            appInfoService.fetchAppInfoFromNet(appId, null);
        } else {
            // The lambda captures this appId, so the callback reports the app that was asked for
            // even if the field changes meanwhile.
            appInfoService.askAppInfo(appId, (isHybrid, portalModel, isFromCache) -> onPortalInfoLoaded(appId, isHybrid, portalModel, isFromCache));
        }
    }

    /**
     * Builds a fresh app helper for the model. Hybrid is chosen only when the model is non-null,
     * isEnableHybrid is true and hybridInfo is present; a null model therefore gets a normal
     * helper with no injection.
     */
    private void loadAppByPortalModel(PortalModel portalModel) {
        if (titleBarHelper == null) {
            WebLogHelper.logWarnWithSubTag(TAG, appId, "loadAppIdByPortalModel: webTitleBarHelper is null, WebHelper may be destroyed");
            return;
        }
        final boolean isHybrid = portalModel != null && portalModel.isEnableHybrid && portalModel.hybridInfo != null;
        String webTypeStr = isHybrid ? "hybrid" : "light";
        WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "startLoadUrl: webType = " + webTypeStr);
        WebLogHelper.logErrorWithSubTag(TAG, appId, "loadAppIdByPortalModel: onSuccess, isHybrid = " + isHybrid);
        WebLogHelper.logErrorWithSubTag(TAG, appId, "loadAppIdByPortalModel: isHybrid = " + isHybrid);

        if (webContext != null && webContext.getViewModel() != null) {
            webContext.getViewModel().putExtra("web_type", webTypeStr);
        }

        if (isHybrid) {
            if (!TextUtils.isEmpty(appId)) {
                RecentAppUtil.recordRecentApp(appId);
            }
            // Set on the progress helper before the hybrid helper is created with it.
            progressHelper.setSkipLoading(true);
            appHelper = new WebHybridAppHelper(activity, fragment, webControl, titleBarHelper, progressHelper, failHelper);
        } else {
            appHelper = new WebNormalAppHelper(activity, fragment, webControl, titleBarHelper, progressHelper, failHelper);
        }
        if (portalModel != null) {
            injectLightAppInfo(portalModel);
            // Static field shared across the process, reset to null in destroy().
            GateWayUtil.currentApp = portalModel;
            if (params.isUseAppNameTitle()) {
                titleBarHelper.setTopTitle(portalModel.getAppName());
            }
            if (webControl != null) {
                WebLogHelper.logErrorWithSubTag(TAG, appId, "loadAppIdByPortalModel: 启用缓存");
                // 使用默认缓存模式
                webControl.setCacheMode(android.webkit.WebSettings.LOAD_DEFAULT);
            }
        }
        String params = this.params.getUrlParams();
        if (!TextUtils.isEmpty(params) && params.startsWith("gardavex://lightapp") && params.contains("urlparam=")) {
            Uri uri = Uri.parse(params);
            params = uri.getQueryParameter("urlparam");
        } else if (!TextUtils.isEmpty(params) && params.startsWith("gardavex://mult") && params.contains("mobile=")) {
            Uri uri = Uri.parse(params);
            params = uri.getQueryParameter("mobile");
        }
        appHelper.setPageInfo(appId, params);
        // Hybrid helpers receive the shared load timer and no prepare() call, while normal helpers
        // are prepared at once. portalModel cannot be null here because isHybrid required it.
        if (isHybrid) {
            appHelper.setTimeOutHandler(loadTimeoutHandler);
            if (portalModel.hybridInfo != null) {
                titleBarHelper.setPageTitle(portalModel.hybridInfo.getCodeVer());
                this.hybridCodeVer = portalModel.hybridInfo.getCodeVer();
            }
        } else {
            appHelper.prepare();
        }
    }

    /**
     * Used when the URL carries a numeric version. A ready helper is reused; otherwise a hybrid
     * helper gets the untouched urlParams, and the version goes in through setDelay.
     */
    private void loadAppWithVersion(String appId, long version) {
        if (appHelper != null && appHelper.isReady()) {
            WebLogHelper.logInfoWithSubTag(TAG, appId, "loadAppIdWithVersion: already assist, reload, version=" + version);
            reloadExistingAppHelper();
        } else {
            if (webContext != null && webContext.getViewModel() != null) {
                webContext.getViewModel().putExtra("web_type", "hybrid");
            }
            // 带版本号加载时，保留原始 urlParams（含 version 参数），用于失败时降级重试
            String originUrlParams = params != null ? params.getUrlParams() : null;
            WebLogHelper.logInfoWithSubTag(TAG, appId, "loadAppIdWithVersion: version=" + version + ", keep urlParams for fallback=" + originUrlParams);
            appHelper = new WebHybridAppHelper(activity, fragment, webControl, titleBarHelper, progressHelper, failHelper);
            appHelper.setPageInfo(appId, originUrlParams);
            appHelper.setDelay(version);
        }
    }

    /**
     * Appends the app id and name to the user agent, then adds the gateway token for gateway
     * schemas. The token is skipped when the user agent already contains the gatewayToken2: marker
     * or no token exists.
     */
    private void injectLightAppInfo(PortalModel model) {
        if (model == null) {
            WebLogHelper.logDebugWithSubTag(TAG, appId, "injectLightInfo: portalModel is null, skipping injection");
            return;
        }
        String userAgent = webControl.getWebViewSetting().getUserAgentString();
        userAgent = UserAgentHelper.appendLightAppInfo(userAgent, model.getAppId(), model.getAppName());
        webControl.getWebViewSetting().setUserAgentString(userAgent);

        if (model.getAppClientSchema() != null && GateWayUtil.isGatewayUrl(model.getAppClientSchema())) {
            String token = GateWayUtil.getGatewayToken(activity);
            if (!webControl.getWebViewSetting().getUserAgentString().contains("gatewayToken2:") && !TextUtils.isEmpty(token)) {
                //添加token
                webControl.setUrl("gatewayToken2:" + token);
            }
        }
        // Only hybrid models with hybridInfo supply a gray value. For light apps, null is passed
        // on and applyXLappGrayToUserAgent returns without changes.
        if (webControl.getWebViewSetting() != null) {
            String xLappGray = null;
            if (model.isEnableHybrid && model.hybridInfo != null) {
                xLappGray = model.hybridInfo.getXLappGray();
            }
            applyXLappGrayToUserAgent(xLappGray);
        }
    }

    /**
     * Called from initWithParams with the raw urlParams. Unlike injectLightAppInfo, it uses the
     * application context and does not look for an existing marker first.
     */
    private void injectGatewayToken(String params) {
        if (GateWayUtil.isGatewayUrl(params)) {
            String token = GateWayUtil.getGatewayToken(AndroidUtils.getAppContext());
            if (!TextUtils.isEmpty(token)) {
                //添加token
                webControl.setUrl("gatewayToken2:" + token);
            }
        }
    }

    /**
     * Removes any earlier x-lapp-gray segment from the user agent before adding the new one. An
     * empty value returns early and leaves an old segment in place.
     */
    private void applyXLappGrayToUserAgent(String xLappGray) {
        WebLogHelper.logErrorWithSubTag(TAG, appId, "applyXLappGrayToUserAgent: xLappGray=" + xLappGray);
        if (webControl == null || webControl.getWebViewSetting() == null
                || TextUtils.isEmpty(xLappGray)) {
            return;
        }
        String userAgentString = webControl.getWebViewSetting().getUserAgentString();
        if (userAgentString == null) {
            return;
        }
        String xLappGrayStr = "x-lapp-gray:";
        if (userAgentString.contains("x-lapp-gray:")) {
            int i = userAgentString.indexOf(xLappGrayStr);
            // The segment ends at the next semicolon or at the end of the string. For example, "A
            // x-lapp-gray:g1;B" becomes "A B". Without a semicolon, ii becomes the length and
            // Math.min keeps the substring in range.
            int ii = userAgentString.indexOf(";", i);
            if (ii == -1) {
                ii = userAgentString.length();
            }
            userAgentString = userAgentString.substring(0, i) +
                    userAgentString.substring(Math.min(ii + 1, userAgentString.length()));
            webControl.getWebViewSetting().setUserAgentString(userAgentString);
        }
        // Sent whether or not an old segment was removed, so the new value always follows the
        // cleanup.
        webControl.setUrl(xLappGrayStr + xLappGray);
    }

    /**
     * The three share and finish actions are heard only by light apps. RECEIVER_NOT_EXPORTED
     * limits delivery to broadcasts from this app, which includes the state broadcasts pause and
     * resume send themselves.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        if (isLightApp) {
            filter.addAction("light_app_share");
            filter.addAction("light_app_share_cancel");
            filter.addAction("define_webview_finish");
        }
        filter.addAction("com.dornemex.xt.net_state");
        filter.addAction("com.galvonex.share.invitejoingroup");
        filter.addAction("action_web_state_change");
        filter.addAction("action_web_lifecycle_change");
        filter.addAction("action_receive_msg_event");
        filter.addAction("action_logout_event");
        filter.addAction("action_theme_style_change");
        try {
            // A failed registration is swallowed. The matching unregister in destroy() catches and
            // logs its own exception.
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
    }

    /**
     * Fold activities report keyboard height through window insets, keyed so they can be removed
     * later. Other activities register with the KeyboardModel singleton on the decor view.
     */
    private void registerKeyboardListener() {
        //自适应屏幕，注册键盘事件监听
        innerKeyboardListener = new InnerKeyboardListener();
        if (activity instanceof BaseFoldActivity) {
            windowInsetsListener = keyboardHeight -> onKeyboardHeightChanged(keyboardHeight);
            insetsListenerKey = System.currentTimeMillis() + "webInnerKey";
            ((BaseFoldActivity) activity).setOnApplyWindowInsetsListener(insetsListenerKey, activity.getWindow().getDecorView(),
                    windowInsetsListener);
        } else {
            KeyboardModel.getInstance().registerKeyboardListener(activity.getWindow().getDecorView(), new InnerKeyboardListener(), true);
        }
    }

    /**
     * Only fold activities get the insets listener, so only they need this removal. destroy()
     * calls it.
     */
    private void removeWindowInsetsListener() {
        if (activity instanceof BaseFoldActivity) {
            ((BaseFoldActivity) activity).removeIWindowInsetsListener(insetsListenerKey, windowInsetsListener);
        }
    }

    /**
     * Runs once from the constructor. recreateWebControl repeats only the error-listener step,
     * which itself re-registers the bridge operations.
     */
    private void setupWebHelper(String appId) {
        //注册广播
        registerBroadcastReceiver();
        //注册键盘
        registerKeyboardListener();
        //注册webview错误监听
        registerWebErrorListeners(appId);
    }

    /**
     * Resets the view model and seeds the timing extras for a new load. Negative values mean unset
     * and are skipped, so a pre-start of -1 adds no webInit_pre_start_portal_ms. Returns null when
     * the context has no view model.
     */
    private WebFragmentViewModel prepareViewModel() {
        WebFragmentViewModel viewModel = webContext.getViewModel();
        if (viewModel == null) {
            return null;
        }
        viewModel.reset();
        if (webView != null && webView.getLastWebViewPoolHit() != null) {
            viewModel.putExtra("webview_pool_hit", webView.getLastWebViewPoolHit());
        }
        long activityInitMs = viewModel.getWebInitStartOverride();
        if (activityInitMs >= 0) {
            viewModel.putExtra("webInit_activity_init_ms", activityInitMs);
        }
        if (params != null) {
            long prePortalMs = params.getPreStartPortalMs();
            if (prePortalMs >= 0) {
                viewModel.putExtra("webInit_pre_start_portal_ms", prePortalMs);
            }
        }
        return viewModel;
    }

    /**
     * The single InnerWebViewOperation and the single InnerAppInfo are both dispatched as handlers
     * and registered for several operation classes. Navigation, storage, BLE and video requests
     * from JS therefore reach the same objects.
     */
    private void registerWebOperations() {
        //注册h5和native之间的回调
        InnerWebViewOperation operation = new InnerWebViewOperation();
        InnerAppInfo appInfo = new InnerAppInfo();
        webControl.get()
                .dispatch(operation, keepScreenOn, appInfo,
                        new PerformMonitor(), new InnerActivityOperation(),
                        new InnerUpdateApp(), new WebLocationOperation(),
                        new GetCurrentPageLocationOperation.SampleCurrentPageLocation(!isLightApp),
                        new RegisterWebState(), new FoldPageRefresh(),
                        new FragmentResult(), new RegisterRefresh(), new FoldPageInfo())
                .registerOperation(WebViewNavigateOperation.class, operation)
                .registerOperation(GetItem.class, appInfo)
                .registerOperation(SetItem.class, appInfo)
                .registerOperation(RemoveItem.class, appInfo)
                .registerOperation(Clear.class, appInfo)
                .registerOperation(CreateBLEConnectionOperation.class, appInfo)
                .registerOperation(NewDataReportOperation.class, new InnerDataReportCallback(dataReport))
                .registerOperation(VideoPlayOperation.class, appInfo)
                .registerOperation(VideoSelectOperation.class, appInfo)
                .registerOperation(VideoStartRecordOperation.class, appInfo);
        registerMtpRouteUi(appInfo);
    }

    /**
     * Adds the route UI handler and a second FoldPageRefresh to the same control.
     */
    private void registerMtpRouteUi(IAppInfo appInfo) {
        webControl.get().dispatch(new MtpRoteUiImpl(activity), new FoldPageRefresh());
    }

    /**
     * Reuses a prepared helper. A cached portal model for a different app id is dropped so it
     * cannot be shown later. When portalRequestTime was never stamped, webInit_portal_ms is
     * recorded as 0, and Math.max keeps it from going negative.
     */
    private void reloadExistingAppHelper() {
        if (webContext != null && webContext.getViewModel() != null && appHelper != null) {
            WebFragmentViewModel vm = webContext.getViewModel();
            PortalModel cachedPortalModel = vm.getPortalModel();
            if (cachedPortalModel != null
                    && !TextUtils.isEmpty(appId)
                    && !TextUtils.equals(appId, cachedPortalModel.getAppId())) {
                WebLogHelper.logWarn(appId,
                        "reloadExistingAppHelper: portalModel appId mismatch, clear cache. cacheAppId=" + cachedPortalModel.getAppId());
                vm.setPortalModel(null);
            }
            vm.putExtra("web_type", (appHelper instanceof WebHybridAppHelper) ? "hybrid" : "light");
            vm.putExtra("webInit_portal_ms", portalRequestTime > 0
                    ? Math.max(0, System.currentTimeMillis() - portalRequestTime) : 0);
            vm.putExtra("portal_source", "cache");
        }
        // Hybrid helpers restart through the shared timer handler, and normal helpers reload
        // directly.
        if (appHelper instanceof WebHybridAppHelper) {
            appHelper.setTimeOutHandler(loadTimeoutHandler);
        } else {
            appHelper.load();
        }
    }

    /**
     * Picks the English app name when the effective language is "en" and the local name otherwise.
     * An empty name keeps the current title. Callers check titleBarHelper for null first; this
     * method checks only its titleBar.
     */
    private void updateTopTitle(final PortalModel portalModel) {
        if (titleBarHelper.titleBar == null) {
            return;
        }
        if ("en".equals(AppLanguageManager.getEffectiveLanguage().language)) {
            if (!TextUtils.isEmpty(portalModel.getAppEnName())) {
                titleBarHelper.titleBar.setTopTitle(portalModel.getAppEnName());
            }
        } else {
            if (!TextUtils.isEmpty(portalModel.getAppName())) {
                titleBarHelper.titleBar.setTopTitle(portalModel.getAppName());
            }
        }
    }

    /**
     * Sends APPEAR or DISAPPEAR to the page only when a bridge exists.
     */
    public void dispatchAppearEvent(boolean appear) {
        if (webControl != null && webControl.get() != null) {
            webControl.get().onEvent(appear ? JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
        }
    }

    /**
     * Sends the same events as dispatchAppearEvent and also records the visibility flag.
     */
    public void onVisibilityChanged(boolean visible, String debugTag) {
        this.visible = visible;
        if (webControl != null && webControl.get() != null) {
            webControl.get().onEvent(visible ? JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
        }
    }

    /**
     * Needs failHelper from initWithFragment. The view is bound first, then added to the control,
     * then the fail helper is registered as its fail control.
     */
    public void bindErrorView(View errorView, String tag, String from) {
        failHelper.bindFailView(errorView, webControl);
        webControl.addWebView(errorView);
        webControl.setFailControl(failHelper);
    }

    public void bindFragmentView(Fragment fragment, View errorView) {
        failHelper.bindLightFailView(fragment, errorView);
        failHelper.setWebControl(webControl);
        webControl.addWebView(errorView);
        webControl.setFailControl(failHelper);
    }

    /**
     * The same bar is handed to both the progress helper and the title bar helper.
     */
    public void bindProgressBar(ProgressBar progressBar, boolean useCallback) {
        progressHelper.attachProgressBar(progressBar, useCallback);
        titleBarHelper.setProgressBar(progressBar);
    }

    public void attachFailView(View failView) {
        failHelper.bindSslView(failView);
    }

    public void bindTitleBar(RelativeLayout webRoot, ViewGroup loadingRoot, TitleBar titleBar, boolean useCallback) {
        titleBarHelper.bindTitleBarViews(webRoot, loadingRoot, titleBar, null, useCallback);
        webControl.setTitleBar(titleBar);
    }

    public void finishTitleBar() {
        titleBarHelper.finishWithResult();
    }

    /**
     * Steps run in order. webContext is nulled first, so later callbacks skip view model updates.
     * Only a normal app helper is released and dropped; a hybrid one stays referenced.
     * titleBarHelper becomes null, which the portal callbacks check for.
     */
    public void destroy() {
        //释放不需要的引用
        webContext = null;
        if (failHelper != null) {
            failHelper.clearLoadListener();
        }
        if (appHelper != null && appHelper instanceof WebNormalAppHelper) {
            ((WebNormalAppHelper) appHelper).releaseAll();
            appHelper = null;
        }
        titleBarHelper.release();
        titleBarHelper = null;
        // The close event is posted only when the params ask for it.
        if (params != null && params.isPostCloseEvent()) {
            AppDredgeEvent event = new AppDredgeEvent();
            event.setType(3);
            BusProvider.post(event);
        }
        keepScreenOn.setKeepScreenOn(false);
        try {
            activity.unregisterReceiver(this.receiver);
        } catch (Exception e) {
            WebLogHelper.logWarn(appId, e.getMessage());

        }
        if (locationManager != null) {
            locationManager.stopLocation("TTJSContinuousLocation");
        }
        // Both location listener tags are removed from the shared location service whenever that
        // service exists.
        if (LocationRouterManager.Companion.getNewLocationManagerService() != null) {
            LocationRouterManager.Companion.getNewLocationManagerService()
                    .removeLocationListener("GET_LOCATION_OPERATION_TAG");
            LocationRouterManager.Companion.getNewLocationManagerService()
                    .removeLocationListener("REQUEST_LOCATION_OPERATION_TAG");
        }
        loadTimeoutHandler.cancelMessages();
        fallbackTimeoutHandler.cancelMessages();
        removeWindowInsetsListener();
        if (perfMonitor != null) {
            perfMonitor.releasePending();
            perfMonitor.reset();
            perfMonitor = null;
        }
        try {
            // WebAppManager is a process-wide singleton, and clearAllApps empties it for every
            // page, not just this one. Failures are only logged.
            WebAppManager.getInstance().clearAllApps();
            WebLogHelper.logInfoWithSubTag(TAG, appId, "WebAppManager apps cleared successfully");
        } catch (Exception e) {
            WebLogHelper.logDebugWithSubTag(TAG, appId, "Failed to clear WebAppManager apps: " + e.getMessage());
        }
        GateWayUtil.currentApp = null;
    }

    /**
     * Stops what the page holds while it closes: screen-on, continuous location and the load
     * timers. destroy() still follows and repeats these safely.
     */
    public void release() {
        keepScreenOn.setKeepScreenOn(false);
        if (locationManager != null) {
            locationManager.stopLocation("TTJSContinuousLocation");
        }
        // These handlers are shared with the title bar and progress helpers, so their pending
        // timers stop too.
        loadTimeoutHandler.cancelMessages();
        fallbackTimeoutHandler.cancelMessages();
    }

    /**
     * Returns null once destroy() has cleared webContext or when no view model exists.
     */
    public PortalModel getPortalModel() {
        return (webContext != null && webContext.getViewModel() != null) ? webContext.getViewModel().getPortalModel() : null;
    }

    public SampleWebView getWebView2() {
        return webView;
    }

    public IWebControl getWebControl() {
        return webControl;
    }

    public WebFailHelper getFailHelper() {
        return failHelper;
    }

    public WebTitleBarHelper getTitleBarHelper() {
        return titleBarHelper;
    }

    /**
     * The title bar helper gets the first chance to handle back, then the web control. Both are
     * null-checked, so this also works after destroy().
     */
    public boolean handleBackPressed() {
        if (titleBarHelper != null && titleBarHelper.consumesBackPress()) {
            return true;
        }
        return webControl != null && webControl.onBackPressed();
    }

    /**
     * Each call also asks the control to load for that app id. initWithParams and load() may
     * therefore call it more than once per load.
     */
    public void setAppId(String appId) {
        this.appId = appId;
        webControl.loadUrl4(appId);
    }

    /**
     * titleBarHelper is created here when no global view model is passed or none exists yet. The progress helper
     * shares loadTimeoutHandler with the title bar helper, so cancelling one cancels both users.
     */
    public void initWithFragment(GlobalUIManager.GlobalWebViewModel viewModel, BaseFragment fragment) {
        // A new fail helper is built on every call. An existing title bar helper is kept only when
        // a global view model is passed; the progress helper is always rebuilt. setFragment must
        // come last because it uses both helpers.
        failHelper = new WebFailHelper(this, fragment);
        if (viewModel == null || titleBarHelper == null) {
            titleBarHelper = new WebTitleBarHelper(webContext, webControl, multiWindow);
        }
        titleBarHelper.initFailAndTimers(failHelper, loadTimeoutHandler, fallbackTimeoutHandler);
        progressHelper = new WebProgressHelper(
                webContext, webControl, loadTimeoutHandler, perfMonitor);
        webControl.get().dispatch(titleBarHelper);
        setFragment(fragment);
    }

    /**
     * Requires initWithFragment first, since titleBarHelper is used at once. BridgeInterceptCode
     * may change the app id from the params, so setAppId runs again after it to pick up the
     * change.
     */
    public void initWithParams(WebParams params) {
        this.params = params;
        WebLogHelper.logErrorWithSubTag(TAG, params != null ? params.getAppId() : null, "initWebHelperParams: " + params.toString());
        titleBarHelper.bindWebParams(params);
        setAppId(params.getAppId());
        applyOrientation(params.getOrientation());
        injectGatewayToken(params.getUrlParams());
        BridgeInterceptCode.applyAppIdFromParams(params);
        setAppId(params.getAppId());
        BridgeInterceptCode.shouldIntercept(this, params);
    }

    /**
     * Requires params to be set; it compares the jump source with "filePreview".
     */
    public boolean isFilePreview() {
        return "filePreview".equals(params.getJumpSource());
    }

    public void reloadWithParams(WebParams params) {
        this.params = params;
        load();
    }

    /**
     * Chooses between a direct URL load and an app-id load, after setting up the web-init timing
     * for this attempt.
     */
    @Override
    public void load() {
        // Nothing can be loaded until initWithParams or reloadWithParams has supplied params.
        if (params == null) {
            return;
        }
        BridgeInterceptCode.applyAppIdFromParams(params);
        setAppId(params.getAppId());
        boolean shouldIntercept = BridgeInterceptCode.shouldIntercept(this, params);
        WebParams queryParams = params;

        if (webContext != null && webContext.getViewModel() != null) {
            WebFragmentViewModel vm = prepareViewModel();
            if (vm != null) {
                // A reload restarts timing from the params. Otherwise timing starts once: from the
                // params' start time when it is positive, else now if nothing has started.
                // Clearing isReload afterwards keeps a later load() from restarting the timing.
                if (Boolean.TRUE.equals(queryParams.getIsReload())) {
                    vm.beginWebInitFromParams(queryParams);
                } else if (!vm.isWebInitEnded()) {
                    if (queryParams.getWebInitStartElapsedRealtime() > 0) {
                        vm.beginWebInit(queryParams.getWebInitStartElapsedRealtime(),
                                queryParams.getWebInitSensorsTimerKey(),
                                queryParams.getWebSessionId());
                    } else if (!vm.hasWebInitStarted()) {
                        vm.beginWebInit();
                    }
                }
            }
            if (Boolean.TRUE.equals(queryParams.getIsReload())) {
                queryParams.setIsReload(false);
            }
        }

        if (titleBarHelper != null) {
            titleBarHelper.restartLoadTimer();
        }

        // The URL path is taken when there is no app id or the bridge interceptor claims the
        // params. An empty urlParams then loads nothing.
        if (TextUtils.isEmpty(queryParams.getAppId()) || shouldIntercept) {
            if (!TextUtils.isEmpty(queryParams.getUrlParams())) {
                String url = queryParams.getUrlParams();
                if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        String decodeUrl = URLDecoder.decode(url, StandardCharsets.UTF_8.name());
                        if (decodeUrl.startsWith("http://") || decodeUrl.startsWith("https://")) {
                            url = decodeUrl;
                        }
                    } catch (Exception e) {
                        WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "不合规的URL");
                    }
                }
                // The tag is only a timestamp used to match the log lines of this load.
                long webTag = System.currentTimeMillis();
                WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "startLoadNormalUrl");
                WebLogHelper.logErrorWithSubTag("MTPWebViewController", appId, "loadFirstUrl: url = " + url + ", webTag = " + webTag);
                WebLogHelper.logErrorWithSubTag("WebLogHelper", appId, "loadRequest WebLogHelperTypeNormal");
                SensorsTrackUtil.emptyTrackFlag(true, "", "轻应用");
                WebFragmentViewModel vm = webContext != null ? webContext.getViewModel() : null;
                String engineType = SampleWebView.isOppoCore ? "oppo" : "system";
                Map<String, Object> vmExtras = vm != null ? vm.getExtras() : null;
                String timerKey = queryParams != null ? queryParams.getWebInitSensorsTimerKey() : null;
                long webStartMs = queryParams != null ? queryParams.getWebInitStartElapsedRealtime() : -1;
                String webSessionId = queryParams != null ? queryParams.getWebSessionId() : null;
                // Web-init timing ends just before the URL is handed to the WebView, labelled with
                // the active engine type.
                SensorsTrackUtil.trackWebInitTimerEnd(engineType, vmExtras, vm, appId, timerKey, webStartMs, webSessionId);
                webViewOwner.loadUrl(url);
                // Kept on the title bar helper so it knows which URL is showing.
                titleBarHelper.setCurrentUrl(url);
            }
        } else if (!TextUtils.isEmpty(params.getAppId())) {
            WebLogHelper.logErrorWithSubTag(TAG, appId, "load: 准备加载应用, appId = " + params.getAppId());
            // Start point for webInit_portal_ms in the portal callbacks and in
            // reloadExistingAppHelper.
            portalRequestTime = System.currentTimeMillis();
            String params = queryParams.getUrlParams();
            String version = "";

            if (!TextUtils.isEmpty(params)) {
                Uri uri = Uri.parse(params);
                if (!uri.isOpaque()) {
                    version = uri.getQueryParameter("version");
                }
            }

            if (TextUtils.isEmpty(version)) {
                loadAppById(queryParams.getAppId());
            } else {
                try {
                    WebLogHelper.logInfoWithSubTag(TAG, appId, "load: hit version path, version=" + version + ", urlParams=" + params);
                    loadAppWithVersion(queryParams.getAppId(), Long.parseLong(version));
                } catch (NumberFormatException e) {
                    WebLogHelper.logWarnWithSubTag(TAG, appId, "load: 无效的版本号格式, version = " + version);
                    loadAppById(queryParams.getAppId());
                }
            }
            if (webView != null) {
                // The watermark flag is read from feature config, defaulting to false, on every
                // app-id load.
                webView.setWaterMarkEnabled(FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false));
            }
        }
    }

    public void onPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        AndroidPermissionModel.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        WebMediaFloatManager.onOverlayPermissionResult(requestCode);
        if (webControl != null) {
            return webControl.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Builds a new control on the same SampleWebView and rebinds everything that held the old one:
     * bridge operations, error listeners, title bar, progress, fail view and the app helper. It
     * does nothing after destroy() because webContext is null then.
     */
    public void recreateWebControl() {
        if (this.webView == null || this.webContext == null) {
            return;
        }
        // The app id comes from the field, then from params, then falls back to an empty string.
        String id = !TextUtils.isEmpty(appId) ? appId : (params != null ? params.getAppId() : "");
        WebLogHelper.logDebugWithSubTag(TAG, id, "recreateWebControlAfterRenderCrash");
        webControl = this.webView.recreateWebControl(this.webContext, id);
        webViewOwner = webControl.getWebView();

        registerWebErrorListeners(id);
        if (titleBarHelper != null) {
            titleBarHelper.setWebControl(webControl);
            webControl.get().dispatch(titleBarHelper);
        }
        if (progressHelper != null) {
            progressHelper.setWebControl(webControl);
        }
        if (failHelper != null) {
            failHelper.setWebControl(webControl);
            webControl.addWebView(failHelper.getFailView());
            webControl.setFailControl(failHelper);
        }
        if (appHelper instanceof WebHybridAppHelper) {
            ((WebHybridAppHelper) appHelper).setWebControl(webControl);
        } else if (appHelper instanceof WebNormalAppHelper) {
            ((WebNormalAppHelper) appHelper).setWebControl(webControl);
        }
    }

    /**
     * Re-registers all bridge operations and then the two error listeners. The listeners read
     * failHelper, titleBarHelper and params when an error arrives, not when they are registered.
     */
    private void registerWebErrorListeners(final String appId) {
        registerWebOperations();

        webControl.setErrorListener(new IReceiveErrorListener() {
            @Override
            public void onReceiveError(int errorCode, String description) {
                // A load error shows the fail page and cancels all three title bar timers, so no
                // timeout fires over the error view. The error is then reported with the access
                // mode taken from the jump source.
                failHelper.showFailCode(false, errorCode);
                if (titleBarHelper != null) {
                    titleBarHelper.cancelNormalTimer();
                    titleBarHelper.cancelLoadTimer();
                    titleBarHelper.cancelLoadedTimer();
                }
                String content = MtpReportUtil.getAccessModeOrDefault(params.getJumpSource());
                String name = "服务访问不通";
                String content2 = MtpReportUtil.getErrorMessage(errorCode);
                WebFragmentViewModel viewModel = null;
                if (webContext != null) {
                    viewModel = webContext.getViewModel();
                }
                MtpReportUtil.INSTANCE.reportWebError(appId, description, content, name, content2, viewModel);
            }
        });
        webControl.setSslErrorListener(new IReceiveSSLErrorListener() {
            @Override
            public void onReceiveSslError(int i, String description, LightAppWebViewClientAdapter.OnReceiveSslListener listener) {
                WebLogHelper.logErrorWithSubTag(TAG, appId, "onReceivedSSLError: " + i + " " + description);
                // The SSL page receives the client's listener, so the user's choice on that page
                // can be passed back to the WebView client.
                failHelper.showSslPage(fragment, i, false, description, listener, appId);
            }
        });
    }

    /**
     * DISAPPEAR is always sent. Only a home tab pauses its WebView here; a home light-app tab
     * (AbsWebHomeFragment) is given no params.
     */
    public void pause() {
        dispatchAppearEvent(false);

        if (params != null && params.isHomeTab()) {
            if (webView != null) {
                webView.pauseWebView();
            }
        }
        // Besides the event and the pause, the bubble is dismissed, screen-on is released, and
        // onStop is broadcast for each enabled flag.
        titleBarHelper.dismissBubble();
        keepScreenOn.setKeepScreenOn(false);
        if (stateBroadcastEnabled) {
            Intent intent = new Intent("action_web_state_change");
            intent.putExtra("extra_state", "onStop");
            activity.sendBroadcast(intent);
        }
        if (lifecycleBroadcastEnabled) {
            Intent intent = new Intent("action_web_lifecycle_change");
            intent.putExtra("extra_state", "onStop");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Recreates the control in two cases: the control has lost its WebView, or the LightApp client
     * adapter reports a reload pending after its render process was killed. Any exception is
     * logged and swallowed.
     */
    public void recreateIfKilled() {
        // WebView 已销毁或渲染进程已被杀死时，先重建 WebView
        try {
            IWebControl control = getWebControl();
            if (control == null) {
                return;
            }

            if (control.getWebView() == null) {
                String appId = !TextUtils.isEmpty(this.appId) ? this.appId
                        : (this.params != null ? this.params.getAppId() : "");
                WebLogHelper.logDebugWithSubTag(TAG, appId, "retry on destroyed webview: recreate before load");
                recreateWebControl();
                return;
            }

            Object webViewClientObj = control.getWebViewClient();
            if (webViewClientObj instanceof IHybridWebViewClientAdapter.Get) {
                IHybridWebViewClientAdapter adapter =
                        ((IHybridWebViewClientAdapter.Get) webViewClientObj).getAdapter();
                if (adapter instanceof LightAppWebViewClientAdapter && ((LightAppWebViewClientAdapter) adapter).isReloadPending()) {
                    WebLogHelper.logDebugWithSubTag(TAG, control.getUrl3(), "retry on killed render process: recreate before load");
                    recreateWebControl();
                }
            }
        } catch (Exception e) {
            WebLogHelper.logWarnWithSubTag(TAG, null, "recreateIfKilled error: " + e.getMessage());
        }
    }

    /**
     * The value goes through the x-lapp-gray handling, so it replaces any earlier x-lapp-gray
     * segment. Empty input changes nothing.
     */
    public void applyUserAgentSuffix(String userAgentSuffix) {
        applyXLappGrayToUserAgent(userAgentSuffix);
    }

    /**
     * The WebView is resumed on every call, while pause() pauses it only for home tabs. For
     * example, resume() gives nothing, then pause() sends DISAPPEAR, then resume() sends APPEAR
     * and the onResume broadcasts.
     */
    public void resume() {
        if (webView != null) {
            webView.resumeWebView();
        }
        if (firstResume) {
            firstResume = false;
            return;
        }
        dispatchAppearEvent(true);
        if (stateBroadcastEnabled) {
            Intent intent = new Intent("action_web_state_change");
            intent.putExtra("extra_state", "onResume");
            activity.sendBroadcast(intent);
        }
        if (lifecycleBroadcastEnabled) {
            Intent intent = new Intent("action_web_lifecycle_change");
            intent.putExtra("extra_state", "onResume");
            activity.sendBroadcast(intent);
        }
    }

    /**
     * Both helpers must already exist, as they do after initWithFragment.
     */
    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
        titleBarHelper.setFragment(fragment);
        progressHelper.setFragment(fragment);
    }

    public void setMultiWindow(IMultiWindow multiWindow) {
        this.multiWindow = multiWindow;
    }

    /**
     * Acts only for light apps with a non-empty value and an activity that is not finishing. The
     * custom-orientation flag is set before the switch, so an unknown value marks the orientation
     * as customized but leaves it unchanged.
     */
    public void applyOrientation(String orientation) {
        if (!TextUtils.isEmpty(orientation) && activity != null && !activity.isFinishing() && isLightApp) {
            if (activity instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity) activity).setCustomizeOrientation(true);
            }
            switch (orientation) {
                case "portrait":
                    UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "sensor":
                    UIutils.setOrientationManually(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
            }
        }
    }

    public void updateTitleBarState(boolean showNavigateBar){
        if(titleBarHelper != null){
            titleBarHelper.setShowTitleBar(showNavigateBar);
        }
    }
    /**
     * Navigation requests from JS. These use webViewOwner, which recreateWebControl replaces.
     */
    private class InnerWebViewOperation implements IWebViewOperation {

        @Override
        public void getLocationOnScreen(String params) {
        }

        /**
         * On the home activity this only goes back. Elsewhere it goes back when history exists and
         * finishes the activity otherwise.
         */
        @Override
        public void stopLoading() {
            if (FoldUtils.isHomeActivity(activity)) {
                clearHistory();
            } else {
                //如果可以返回上级页面，返回，否则关闭页面
                if (webControl != null && webControl.getWebView() != null
                        && webControl.getWebView().canGoBack()) {
                    clearHistory();
                } else {
                    activity.finish();
                }
            }
        }

        @Override
        public void clearHistory() {
            //todo 虽然命名是清除，但是实际上是返回上一页
            if (webControl != null) {
                webControl.onBackPressed();
            }
        }

        @Override
        public boolean canGoBackOrForward(int stepCount) {
            return webViewOwner.canGoBackOrForward(stepCount);
        }

        @Override
        public void goBackOrForward(int stepCount) {
            webViewOwner.goBackOrForward(stepCount);
        }

        @Override
        public void reload() {
            webViewOwner.reload();
        }
    }

    /**
     * removeCallbacksAndMessages(null) removes every pending runnable and message on this handler.
     * This is why sharing one handler among helpers cancels them all together.
     */
    public static class TimeOutHandler extends Handler {
        public void cancelMessages() {
            try {
                WebLogHelper.logByConfig("WebHelper cancelMessage ");
                removeCallbacksAndMessages(null);
            } catch (Exception e) {
                WebLogHelper.logByConfig("WebHelper cancelMessage error" + Log.getStackTraceString(e));
            }
        }
    }

    private class InnerKeyboardListener implements KeyboardModel.IListener {

        /**
         * Screen size is always filled in. The WebView size and the JS event are sent only when
         * the activity is on top and the control has a WebView and a bridge. The keyboard
         * broadcast is sent in every case.
         */
        private void dispatchKeyboardEvent(KeyboardEventData data) {
            data.screenWidth = DensityUtil.getScreenWidth(MelvenixApplication.getContext());
            data.screenHeight = DensityUtil.getScreenHeight(MelvenixApplication.getContext());
            if (ActivityUtils.isActivityOnTop(activity)
                    && webControl != null && webControl.getWebView() != null &&
                    webControl.get() != null) {
                data.webViewWidth = webControl.getWebView().getWebWidth();
                data.webViewHeight = webControl.getWebView().getWebHeight();
                webControl.get().onEvent(JsEvent.KEYBOARD_CHANGE, data);
            }
            Intent intent = new Intent("action_receive_js_keyboard_event");
            activity.sendBroadcast(intent);
        }

        /**
         * Only forwards to the optional listener; no JS event is sent for a height change alone.
         */
        @Override
        public void onKeyboardHeightChanged() {
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHeightChanged();
            }
        }

        @Override
        public void onKeyboardHidden() {
            // visible is 0 for hidden and 1 for shown, and a hidden keyboard always reports height
            // 0.
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 0;
            data.height = 0;
            dispatchKeyboardEvent(data);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        @Override
        public void onKeyboardShown(int height) {
            KeyboardEventData data = new KeyboardEventData();
            data.visible = 1;
            data.height = height;
            dispatchKeyboardEvent(data);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(height);
            }
        }
    }

    /**
     * Returns the live appId field, so JS sees updates made by setAppId.
     */
    private class InnerAppInfo implements IAppInfo {

        @Override
        public String getAppId() {
            return appId;
        }
    }

    /**
     * Reports are dropped once destroy() has nulled the monitor.
     */
    class PerformMonitor implements IPerformMonitor {

        @Override
        public void reportPerformance(Map<String, Object> data, String name, String type) {
            if (perfMonitor != null) {
                perfMonitor.reportProperties(data, name, type);
            }
        }
    }

    private class InnerActivityOperation implements IActivityOperation {

        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getHybridCodeVer() {
            return hybridCodeVer;
        }
    }

    private class InnerUpdateApp implements IUpdateWebApp {

        @Override
        public void applyUpdate() {
            if (appHelper != null) {
                appHelper.applyUpdate();
            }
        }

        @Override
        public int getUpdateState() {
            // -1 stands for no app helper yet.
            if (appHelper != null) {
                return appHelper.getUpdateState();
            }
            return -1;
        }
    }

    private class WebLocationOperation implements IWebLocationOperation {

    }

    private class RegisterWebState implements RegisterWebStateOperation.IRegisterWebState {

        @Override
        public void setRegistered(boolean registered) {
            stateBroadcastEnabled = registered;
        }
    }

    /**
     * Listens for a result on the activity-scoped WebFragmentViewModel and turns it into an
     * activity result for the given request code. The work runs on the UI thread, and nothing
     * happens without a fragment or a FragmentActivity.
     */
    class FragmentResult implements IFragmentResult {

        @Override
        public void setRequestCode(final int requestCode) {
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (fragment != null && activity instanceof FragmentActivity) {
                        ViewModelProvider provider = new ViewModelProvider((FragmentActivity) activity);
                        WebFragmentViewModel viewModel = provider.get(WebFragmentViewModel.class);
                        // SingleLiveData wraps each observer, so removeObserver cannot find it.
                        viewModel.resultLiveData.removeObservers(fragment);
                        // A new observer may be handed the value already held. Comparing by
                        // reference skips that old bundle, so only results posted after this call
                        // are delivered.
                        final Bundle staleBundle = viewModel.resultLiveData.getValue();
                        Observer<Bundle> resultObserver = new Observer<Bundle>() {
                            @Override
                            public void onChanged(Bundle bundle) {
                                if (bundle == staleBundle) {
                                    return;
                                }
                                String light_app_id = bundle.getString("light_app_id");
                                String extra_light_call_back = bundle.getString("extra_light_app_call_back");
                                Intent data = new Intent();
                                data.putExtra("light_app_id", light_app_id);
                                data.putExtra("extra_light_app_call_back", extra_light_call_back);
                                // The bundle's app id and callback extras are copied into a new
                                // Intent and routed through onActivityResult as RESULT_OK, using
                                // the captured request code.
                                WebHelper.this.onActivityResult(requestCode, Activity.RESULT_OK, data);
                            }
                        };
                        viewModel.resultLiveData.observe(fragment, resultObserver);
                    }
                }
            });
        }
    }

    /**
     * Whether the page hears the lifecycle broadcasts it refreshes its data on.
     */
    public void setRefreshEnabled(boolean enabled) {
        lifecycleBroadcastEnabled = enabled;
    }

    /**
     * Lets the JS refresh operation toggle the lifecycle broadcasts through the outer setter.
     */
    private class RegisterRefresh implements RefreshDataOperation.IRegisterRefresh {
        @Override
        public void setRefreshEnabled(boolean enabled) {
            WebHelper.this.setRefreshEnabled(enabled);
        }
    }

    private class FoldPageRefresh implements IFoldPageRefresh {
        @Override
        public void setFoldState(boolean autoFold, boolean isPortalLandPage) {
            foldPageRefreshing = isPortalLandPage;
            if (isPortalLandPage) {
                return;
            }
            if (activity != null && FoldJumpUtils.isAFoldActivity(activity)) {
                ((BaseFoldActivity)activity).updateView(autoFold);
            }
        }

        @Override
        public boolean getLeft() {
            if (titleBarHelper != null) {
                return titleBarHelper.isFoldRightOpened();
            }
            return false;
        }
    }

    private class FoldPageInfo implements IFoldPageInfo {
    }

    /**
     * Returns the single report created in the constructor on every call, so all data-report
     * operations share that one object.
     */
    private static class InnerDataReportCallback implements NewDataReportOperation.OnDataReportCallback {

        private NewDataReportOperation.NewDataReport report;

        private InnerDataReportCallback(NewDataReportOperation.NewDataReport report) {
            this.report = report;
        }

        @Override
        public NewDataReportOperation.NewDataReport getData() {
            return report;
        }
    }

    private class InnerBroadcastReceiver extends BroadcastReceiver {
        /**
         * Snapshot taken when the receiver is created. For example, if the network starts
         * available and a net_state broadcast still shows it available, nothing is sent; a change
         * to unavailable sends NETWORK_DIS_AVAILABLE and stores the new state.
         */
        private boolean networkAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "light_app_share":
                case "light_app_share_cancel":
                case "define_webview_finish":
                    // Share results and the finish request close the page, except on the home
                    // activity.
                    if (!FoldUtils.isHomeActivity(activity)) {
                        activity.finish();
                    }
                    break;
                case "com.dornemex.xt.net_state":
                    boolean isAvailable = NetworkStateReceiver.isNetworkAvailable();
                    if (isAvailable != networkAvailable) {
                        networkAvailable = isAvailable;
                        //通知网络状态变化
                        if (webControl != null && webControl.get() != null) {
                            webControl.get().onEvent(networkAvailable ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE, null);
                        }
                    }
                    break;
                case "action_receive_msg_event":
                    if (getWebControl() != null && getWebControl().get() != null) {
                        getWebControl().get().onEvent(JsEvent.LISTEN_PUBLIC_GROUP, null);
                    }
                    break;
                case "action_logout_event":
                    if (getWebControl() != null && getWebControl().get() != null) {
                        getWebControl().get().onEvent(JsEvent.LOGOUT, null);
                    }
                    break;
                default:
                    // Every other registered action, such as invite, theme or the web state and
                    // lifecycle broadcasts, is passed with its context to the control's
                    // onActivityResult2.
                    if (webControl != null && webControl.get() != null) {
                        webControl.get().onActivityResult2(context, intent);
                    }
                    break;
            }
        }
    }
}
