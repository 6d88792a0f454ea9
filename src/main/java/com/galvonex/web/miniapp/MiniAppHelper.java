/*
 * Hosts a mini-app page inside an activity and connects the web control to the host's lifecycle,
 * views and system events. The constructor binds the web control, builds the title bar, progress
 * and failure helpers, and registers JS bridge operations, broadcast receivers and a keyboard
 * listener. The caller then attaches views and calls open. open stores the parameters and app id
 * and hands loading to a MiniAppHybridAppHelper, which is reused while it reports ready. pause,
 * resume and destroy turn into appear and disappear JS events, release of the keep-screen-on flag
 * and unregistering of the receiver. Broadcasts either finish the activity or are forwarded to the
 * page.
 */
package com.galvonex.web.miniapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;
import com.dornemex.xuntong.lightapp.runtime.sa.OperationCallbackImpl.KeepScreenOnImpl;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.model.KeyboardModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ble.CreateBLEConnectionOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.NewDataReportOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.WebViewNavigateOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.KeyboardEventData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.miniapp.IMiniAppOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.Clear;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.GetItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.RemoveItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.storage.SetItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoPlayOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoSelectOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.video.VideoStartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsActResult;
import com.galvonex.web.bridge.operation.cache.MtpRoteUiImpl;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.ui.AppInfoService;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.ui.IWebLoadListener;
import com.galvonex.web.ui.WebFailHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewOwner;
import com.galvonex.web.view.SampleWebView;

/**
 * Passed to WebFailHelper as its load listener in the constructor, so the failure helper is tied
 * to this instance's load method.
 */
public class MiniAppHelper implements IWebLoadListener, IJsActResult {
    private Activity activity;
    /**
     * 小程序id。根据不同的appId加载不同的小程序链接
     */
    private String appId;
    /**
     * Set only by open; until then load returns without doing anything.
     */
    private MiniAppParams params;

    private IWebViewOwner webViewOwner;
    private IWebControl webControl;

    private MiniAppTitleBarHelper titleBarHelper;
    private MiniAppProgressHelper progressHelper;
    private WebFailHelper failHelper;

    private MiniAppHybridAppHelper hybridHelper;
    private KeyboardModel.IListener keyboardListener;
    private KeepScreenOnImpl keepScreenOn;
    /**
     * Registered in init and unregistered in destroy. A receiver may be unregistered only once, so
     * destroy should run once per instance.
     */
    private BroadcastReceiver receiver = new InnerBroadcastReceiver();
    /**
     * One report object is created per helper and handed to InnerDataReportCallback, so every
     * report request from the page sees this same instance.
     */
    private NewDataReportOperation.NewDataReport dataReport = new NewDataReportOperation.NewDataReport();

    /**
     * Order matters here: webControl must exist before the title bar and progress helpers, which
     * take it. init then registers operations on webControl.get().
     */
    public MiniAppHelper(IWebContext context, SampleWebView webView, Boolean hasPoolHit, String appId) {
        activity = context.getActivity();
        keepScreenOn = new KeepScreenOnImpl(activity);
        webView.setLastWebViewPoolHit(hasPoolHit);
        webControl = webView.getOrCreateWebControl(context, appId);
        webViewOwner = webControl.getWebView();
        titleBarHelper = new MiniAppTitleBarHelper(activity, webControl);
        progressHelper = new MiniAppProgressHelper(activity, webControl);
        failHelper = new WebFailHelper(this, null);
        WebLogHelper.logByConfig("MiniAppHelper is created,and x5 is " + webView.needsWebViewReload());
        init();
        // The fold-activity layout workaround is applied only when the web view does not need a
        // reload and the host is a BaseFoldActivity.
        if (!webView.needsWebViewReload() && activity instanceof BaseFoldActivity) {
            ((BaseFoldActivity) activity).fixAndroidBug5497();
        }
    }

    private void init() {
        webControl.setUrl("miniapp/0.0.1");
        registerOperations();
        registerReceivers();
        // Keyboard changes on the window's decor view reach InnerKeyboardListener, which turns
        // them into KEYBOARD_CHANGE events for the page.
        KeyboardModel.getInstance().addKeyboardListener(activity.getWindow().getDecorView(), new InnerKeyboardListener());
    }

    /**
     * The stored id is read later by InnerAppInfo, MiniAppDivider and fetchAppInfo, so it must be
     * set before load runs; open does this.
     */
    private void setAppId(String appId) {
        this.appId = appId;
        webControl.loadUrl4(appId);
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        intentFilter.addAction("define_webview_finish");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        intentFilter.addAction("action_receive_msg_event");
        intentFilter.addAction("action_logout_event");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app. The
        // invite action has no case of its own below and goes to the default branch.
        activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private class InnerWebViewOperation implements IWebViewOperation {
        @Override
        public void getLocationOnScreen(String params) {

        }

        @Override
        public void stopLoading() {
            activity.onBackPressed();
        }

        @Override
        public void clearHistory() {
            getWebControl().onBackPressed();
        }

        @Override
        public boolean canGoBackOrForward(int steps) {
            // Back/forward checks, navigation and reload go straight to the web view owner that
            // was captured in the constructor.
            return webViewOwner.canGoBackOrForward(steps);
        }

        @Override
        public void goBackOrForward(int steps) {
            webViewOwner.goBackOrForward(steps);
        }

        @Override
        public void reload() {
            webViewOwner.reload();
        }
    }

    /**
     * Reads the appId field at call time instead of copying it, so operations registered before
     * open still see the id that open sets later.
     */
    private class InnerAppInfo implements IAppInfo {

        @Override
        public String getAppId() {
            return appId;
        }
    }

    private class MiniAppDivider implements IMiniAppOperation {
        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getCurrentUrl() {
            return getWebControl().getUrl3();
        }
    }

    private class InnerBroadcastReceiver extends BroadcastReceiver {
        /**
         * Starts from the network state at the time the receiver is built. This lets repeated
         * net_state broadcasts that do not change availability be ignored.
         */
        private boolean netAvailable = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                // These three actions all finish the host activity.
                case "light_app_share_cancel":
                case "define_webview_finish":
                case "light_app_share":
                    activity.finish();
                    break;
                case "com.dornemex.xt.net_state":
                    boolean available = NetworkStateReceiver.isNetworkAvailable();
                    // Sends an event only on a transition. For example, if the app starts online,
                    // a broadcast while still online sends nothing; the first broadcast after
                    // going offline sends NETWORK_DIS_AVAILABLE once and updates the cached flag.
                    if (available != netAvailable) {
                        netAvailable = available;
                        getWebControl().get().onEvent(
                                netAvailable ? JsEvent.NETWORK_AVAILABLE : JsEvent.NETWORK_DIS_AVAILABLE,
                                null);
                    }
                    break;
                case "action_receive_msg_event":
                    getWebControl().get().onEvent(
                            JsEvent.LISTEN_PUBLIC_GROUP,
                            null);
                    break;
                case "action_logout_event":
                    getWebControl().get().onEvent(
                            JsEvent.LOGOUT,
                            null);
                    break;
                // Any other registered action, such as the invite broadcast, is passed to the web
                // control as an activity-result style intent together with the receiver's context.
                default:
                    getWebControl().get().onActivityResult2(context, intent);
            }
        }
    }

    /**
     * dispatch registers the shared callback objects. Each registerOperation then binds a specific
     * operation class to its handler. One InnerAppInfo serves storage, BLE and video operations,
     * so all of them use the same current app id.
     */
    private void registerOperations() {
        InnerWebViewOperation webViewOperation = new InnerWebViewOperation();
        InnerAppInfo appInfo = new InnerAppInfo();
        webControl.get()
                .dispatch(webViewOperation, keepScreenOn,
                        appInfo, new MiniAppDivider())
                .registerOperation(WebViewNavigateOperation.class, webViewOperation)
                .registerOperation(GetItem.class, appInfo)
                .registerOperation(SetItem.class, appInfo)
                .registerOperation(RemoveItem.class, appInfo)
                .registerOperation(Clear.class, appInfo)
                .registerOperation(CreateBLEConnectionOperation.class, appInfo)
                .registerOperation(NewDataReportOperation.class, new InnerDataReportCallback(dataReport))
                .registerOperation(VideoPlayOperation.class, appInfo)
                .registerOperation(VideoSelectOperation.class, appInfo)
                .registerOperation(VideoStartRecordOperation.class, appInfo);

        // The route UI is dispatched after the operations above, on the same webControl.get()
        // target.
        registerRouteUi(appInfo);
    }

    /**
     * A ready hybrid helper is reused and simply loaded again. Otherwise a new one is built from
     * params. When the developer URL override is enabled and has an entry for this app id, its URL
     * is loaded directly and the hybrid load is skipped.
     */
    private void loadMiniApp() {
        fetchAppInfo();
        if (hybridHelper == null || !hybridHelper.isReady()) {
            hybridHelper = new MiniAppHybridAppHelper(activity, null
                    , webControl, titleBarHelper, progressHelper, failHelper);
            hybridHelper.setPid(params.getPid());
            // setPid must come before setPageInfo, because setPageInfo builds the app data from
            // the pid already stored.
            hybridHelper.setPageInfo(params.getAppId(), params.getUrl());
            if (AppPrefs.isMiniAppUrlOverrideEnabled()) {
                Pair pair = AppPrefsCompat.getMiniAppOverride(params.getAppId());
                if (pair != null) {
                    getWebControl().getWebView().loadUrl((String) pair.second);
                    return;
                }
            }
            hybridHelper.load();
        } else {
            hybridHelper.load();
        }
    }

    private void registerRouteUi(IAppInfo appInfo) {
        MtpRoteUiImpl routeUi = new MtpRoteUiImpl(activity);
        webControl.get().dispatch(routeUi);
    }

    private void dispatchAppearEvent(boolean isAppear) {
        webControl.get().onEvent(
                isAppear ? JsEvent.APPEAR : JsEvent.DISAPPEAR,
                null);
    }

    private class InnerKeyboardListener implements KeyboardModel.IListener {

        private void dispatchKeyboardEvent(KeyboardEventData eventData) {
            // Screen size is always filled in. The web view size and the event itself are only
            // sent while the activity is not finishing.
            eventData.screenWidth = DensityUtil.getScreenWidth(MelvenixApplication.getContext());
            eventData.screenHeight = DensityUtil.getScreenHeight(MelvenixApplication.getContext());
            boolean activityAlive = !ActivityUtils.isActivityFinishing(activity);
            if (activityAlive) {
                eventData.webViewWidth = getWebControl().getWebView().getWebWidth();
                eventData.webViewHeight = getWebControl().getWebView().getWebHeight();
                getWebControl().get().onEvent(JsEvent.KEYBOARD_CHANGE, eventData);
            }
        }

        @Override
        public void onKeyboardHeightChanged() {
            // A height change is passed only to the external listener; no JS event is sent for it.
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHeightChanged();
            }
        }

        @Override
        public void onKeyboardHidden() {
            KeyboardEventData eventData = new KeyboardEventData();
            // visible is a numeric flag: 0 here when hidden and 1 when shown. height is 0 when
            // hidden and the reported pixel height when shown.
            eventData.visible = 0;
            eventData.height = 0;
            dispatchKeyboardEvent(eventData);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        @Override
        public void onKeyboardShown(int height) {
            KeyboardEventData eventData = new KeyboardEventData();
            eventData.visible = 1;
            eventData.height = height;
            dispatchKeyboardEvent(eventData);
            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(height);
            }
        }
    }

    public void open(MiniAppParams params) {
        // params must be stored before load, which returns early while it is null. The title bar
        // is set up from params before loading starts.
        this.params = params;
        WebLogHelper.logByConfig(params.toString());
        titleBarHelper.initWithParams(params);
        setAppId(params.getAppId());
        load();
    }

    @Override
    public void load() {
        // Guards against open not having been called, or an empty app id.
        if (params == null || TextUtils.isEmpty(params.getAppId())) {
            return;
        }
        WebLogHelper.logByConfig("Ready load appId : " + params.getAppId());
        loadMiniApp();
    }

    public void attachView(View view) {
        // The fail view is bound even when webControl is null; the view is added and the fail
        // control is set only when it is not.
        failHelper.bindFailView(view, webControl);
        if (webControl != null) {
            webControl.addWebView(view);
            webControl.setFailControl(failHelper);
        }
    }

    public void attachProgressBar(ViewGroup progressView) {
        progressHelper.bindViews(progressView);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 小程序中标题栏的数据处理
     */
    public void setupTitleBar(RelativeLayout parent, ViewGroup headerLayout, MiniAppTitleBar titleBar) {
        titleBarHelper.initViews(parent, headerLayout, titleBar, false);
    }

    public void pause() {
        keepScreenOn.setKeepScreenOn(false);
        dispatchAppearEvent(false);
    }

    /**
     * Skips the first resume after creation so the page gets no APPEAR before its first DISAPPEAR.
     * For example: create, resume (skipped), pause (DISAPPEAR), resume (APPEAR).
     */
    private boolean firstResume = true;

    public void resume() {
        if (firstResume) {
            firstResume = false;
            return;
        }
        dispatchAppearEvent(true);
    }

    public void refreshTitleBar() {
        titleBarHelper.setActivityResult();
    }

    /**
     * Turns off keep-screen-on, stops broadcast delivery, then destroys the web control, so no
     * broadcast reaches a destroyed control.
     */
    public void destroy() {
        keepScreenOn.setKeepScreenOn(false);
        activity.unregisterReceiver(receiver);
        webControl.onDestroy();
    }

    private void fetchAppInfo() {
        AppInfoService helper = new AppInfoService();
        helper.askAppInfo(appId, new AppInfoService.OnAppInfoListener() {
            @Override
            public void onAppInfoResult(boolean succeed, PortalModel portalModel, boolean fromCache) {

            }
        });
    }

    public String getAppId() {
        return appId;
    }


    public IWebControl getWebControl() {
        return webControl;
    }

    private class InnerDataReportCallback implements NewDataReportOperation.OnDataReportCallback {

        private NewDataReportOperation.NewDataReport report;

        /**
         * Keeps the report passed in, which is the helper's single dataReport, and returns it on
         * every getData call.
         */
        private InnerDataReportCallback(NewDataReportOperation.NewDataReport report) {
            this.report = report;
        }

        @Override
        public NewDataReportOperation.NewDataReport getData() {
            return report;
        }
    }

    /**
     * 小程序的物理返回键，先交给小程序标题栏Helper处理，未处理时再分发给web
     */
    public boolean onBackPressed2() {
        if (titleBarHelper.handleDefaultBack()) {
            return true;
        }
        return webControl.onBackPressed();
    }
}
