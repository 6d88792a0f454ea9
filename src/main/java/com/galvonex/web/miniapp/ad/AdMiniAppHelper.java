/*
 * Drives the web control for an ad mini app. The constructor attaches the control to the AdWebView
 * and runs init, which registers the JS bridge operations, a broadcast receiver and a keyboard
 * listener. startWithParams then stores the params, loads the app id and publishes an AdData built
 * from them through the control's flow listener. Lifecycle calls from the hosting activity map to
 * keep-screen-on changes and APPEAR/DISAPPEAR events. Broadcasts and keyboard changes become
 * JsEvents sent to the page. The activity must call destroy to unregister the receiver.
 */
package com.galvonex.web.miniapp.ad;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.DensityUtil;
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
import com.galvonex.web.miniapp.MiniAppParams;
import com.galvonex.web.ui.IWebContext;
import com.galvonex.web.ui.IWebLoadListener;
import com.galvonex.web.ui.WebFailHelper;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewOwner;

public class AdMiniAppHelper implements IWebLoadListener, IJsActResult {
    private Activity activity;
    private IWebControl webControl;
    private IWebViewOwner webViewOwner;
    private String appId;
    private MiniAppParams params;
    /**
     * Used to skip the resume that follows creation, so APPEAR is only sent when the page returns
     * from the background.
     */
    private boolean firstResume = true;
    private KeepScreenOnImpl keepScreenOn;
    private KeyboardModel.IListener keyboardListener;
    private WebFailHelper failHelper;

    /**
     * Registered in init and unregistered in destroy. Calling destroy twice would fail, because
     * Android throws when unregistering a receiver that is not registered.
     */
    private final BroadcastReceiver receiver = new InnerBroadcastReceiver();
    /**
     * A single report object shared by every data report request through InnerDataReportCallback.
     */
    private final NewDataReportOperation.NewDataReport dataReport = new NewDataReportOperation.NewDataReport();

    /**
     * The order matters: the web control must exist before init, which dispatches operations to it
     * and registers listeners. appId is still unset when attachWebControl runs; startWithParams
     * assigns it later.
     */
    public AdMiniAppHelper(IWebContext ui, AdWebView webView) {
        activity = ui.getActivity();
        keepScreenOn = new KeepScreenOnImpl(activity);
        webControl = webView.attachWebControl(ui, appId);
        webViewOwner = webControl.getWebView();
        failHelper = new WebFailHelper(this, null);
        this.init();
        if (activity instanceof BaseFoldActivity) {//webview包含input框，需要支持软键盘
            ((BaseFoldActivity) activity).fixAndroidBug5497();
        }
    }

    private void pushAdData() {
        AdData adData = new AdData();
        adData.setAppId(appId);
        adData.setPath(params.getPath());
        adData.setUrl(params.getUrl());

        // The item is announced before its URL, so flow listeners see the AdData before onUrlReady
        // fires with the same URL.
        webControl.getFlowListener().onItemReady(adData);
        webControl.getFlowListener().onUrlReady(adData.getUrl());
    }

    private void setMtpRoteUi(IAppInfo appinfo) {
        webControl.get().dispatch(new MtpRoteUiImpl(activity));
    }

    private void dispatchAppearEvent(boolean appear) {
        webControl.get().onEvent(appear ? JsEvent.APPEAR : JsEvent.DISAPPEAR, null);
    }

    private void init() {
        // Sets the control's URL before any operation is registered; startWithParams later loads
        // the app id through loadUrl4.
        webControl.setUrl("miniapp/0.0.1");
        registerOperations();
        registerBroadcastReceiver();
        KeyboardModel.getInstance().addKeyboardListener(activity.getWindow().getDecorView(), new InnerKeyboardListener());
    }

    private void setAppId(String appId) {
        this.appId = appId;
        webControl.loadUrl4(appId);
    }

    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("light_app_share");
        intentFilter.addAction("light_app_share_cancel");
        intentFilter.addAction("define_webview_finish");
        intentFilter.addAction("com.dornemex.xt.net_state");
        intentFilter.addAction("com.galvonex.share.invitejoingroup");
        intentFilter.addAction("action_receive_msg_event");
        intentFilter.addAction("action_logout_event");
        // RECEIVER_NOT_EXPORTED makes the receiver accept only this app's broadcasts (and system
        // ones), not those from other apps.
        activity.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void registerOperations() {
        InnerAppInfo innerAppInfo = new InnerAppInfo();
        MiniAppDivider miniAppDivider = new MiniAppDivider();
        InnerWebViewOperation innerWebViewOperation = new InnerWebViewOperation();

        // innerAppInfo serves the storage, BLE and video operations, while navigation goes through
        // innerWebViewOperation. dispatch hands these objects to the control, and each
        // registerOperation maps an operation class to its handler.
        webControl.get()
                .dispatch(innerWebViewOperation, keepScreenOn, innerAppInfo, miniAppDivider)
                .registerOperation(WebViewNavigateOperation.class, innerWebViewOperation)
                .registerOperation(GetItem.class, innerAppInfo)
                .registerOperation(SetItem.class, innerAppInfo)
                .registerOperation(RemoveItem.class, innerAppInfo)
                .registerOperation(Clear.class, innerAppInfo)
                .registerOperation(CreateBLEConnectionOperation.class, innerAppInfo)
                .registerOperation(NewDataReportOperation.class, new InnerDataReportCallback(dataReport))
                .registerOperation(VideoPlayOperation.class, innerAppInfo)
                .registerOperation(VideoSelectOperation.class, innerAppInfo)
                .registerOperation(VideoStartRecordOperation.class, innerAppInfo);

        setMtpRoteUi(innerAppInfo);
    }

    @Override
    public void load() {
        // Does nothing until startWithParams has supplied params with a non-empty app id.
        if (params == null || TextUtils.isEmpty(params.getAppId())) {
            return;
        }
        WebLogHelper.logByConfig("Ready load appId : " + params.getAppId());
        pushAdData();
    }

    public void bindRefreshView(View refreshView) {
        // The fail view is added to the control and set as its fail control only when a control
        // exists.
        failHelper.bindFailView(refreshView, webControl);
        if (webControl != null) {
            webControl.addWebView(refreshView);
            webControl.setFailControl(failHelper);
        }
    }

    public void destroy() {
        keepScreenOn.setKeepScreenOn(false);
        // Screen-on is released before the receiver is unregistered and the control is destroyed.
        activity.unregisterReceiver(receiver);
        webControl.onDestroy();
    }

    public IWebControl getWebControl() {
        return webControl;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return webControl.onActivityResult(requestCode, resultCode, data);
    }

    public boolean handleBackPressed() {
        return webControl.onBackPressed();
    }

    public void pause() {
        // The page can be hidden now, so keeping the screen on is turned off along with the
        // DISAPPEAR event.
        keepScreenOn.setKeepScreenOn(false);
        // 进入后台，通知页面不可见
        dispatchAppearEvent(false);
    }

    public void resume() {
        // The first onResume follows creation; the page has just loaded, so no APPEAR is sent.
        if (firstResume) {
            firstResume = false;
            return;
        }
        // 前台回台，业务交互信息
        dispatchAppearEvent(true);
    }

    public void startWithParams(MiniAppParams params) {
        this.params = params;
        // params must be non-null: toString is called on it before anything is checked.
        WebLogHelper.logByConfig(params.toString());
        setAppId(params.getAppId());
        load();
    }

    private class MiniAppDivider implements IMiniAppOperation {
        @Override
        public String getAppId() {
            return appId;
        }

        @Override
        public String getCurrentUrl() {
            // Reads the URL currently shown by the web control, not the launch URL.
            return getWebControl().getUrl3();
        }
    }

    private class InnerAppInfo implements IAppInfo {
        @Override
        public String getAppId() {
            return appId;
        }
    }

    /**
     * Static, so it holds only the shared report and no reference to the helper.
     */
    private static class InnerDataReportCallback implements NewDataReportOperation.OnDataReportCallback {
        private final NewDataReportOperation.NewDataReport report;

        private InnerDataReportCallback(NewDataReportOperation.NewDataReport report) {
            this.report = report;
        }

        @Override
        public NewDataReportOperation.NewDataReport getData() {
            return report;
        }
    }

    private class InnerKeyboardListener implements KeyboardModel.IListener {

        /**
         * Screen size is always filled in. The web view size is added and KEYBOARD_CHANGE is sent
         * to the page only when this activity is on top, so a background page gets no keyboard
         * events.
         */
        private void fillKeyboardData(KeyboardEventData ked) {
            ked.screenWidth = DensityUtil.getScreenWidth(MelvenixApplication.getContext());
            ked.screenHeight = DensityUtil.getScreenHeight(MelvenixApplication.getContext());
            if (ActivityUtils.isActivityOnTop(activity)) {// 是否在前台
                ked.webViewWidth = getWebControl().getWebView().getWebWidth();
                ked.webViewHeight = getWebControl().getWebView().getWebHeight();
                getWebControl().get().onEvent(JsEvent.KEYBOARD_CHANGE, ked);
            }
        }

        @Override
        public void onKeyboardHeightChanged() {
            // Height changes are only forwarded to keyboardListener; the page receives no event
            // for them.
            if (keyboardListener != null) {
                keyboardListener.onKeyboardHeightChanged();
            }
        }

        @Override
        public void onKeyboardHidden() {
            KeyboardEventData ked = new KeyboardEventData();
            // 证明键盘处于关闭状态
            ked.visible = 0;
            ked.height = 0;
            fillKeyboardData(ked);

            if (keyboardListener != null) {
                keyboardListener.onKeyboardHidden();
            }
        }

        @Override
        public void onKeyboardShown(int keyboardHeight) {
            KeyboardEventData ked = new KeyboardEventData();
            ked.visible = 1;
            ked.height = keyboardHeight;
            fillKeyboardData(ked);

            if (keyboardListener != null) {
                keyboardListener.onKeyboardShown(keyboardHeight);
            }
        }
    }

    private class InnerWebViewOperation implements IWebViewOperation {

        @Override
        public void getLocationOnScreen(String params) {

        }

        @Override
        public void stopLoading() {
            // stopLoading and clearHistory both map to back navigation: stopLoading goes to the
            // activity and clearHistory to the web control.
            activity.onBackPressed();
        }

        @Override
        public void clearHistory() {
            getWebControl().onBackPressed();
        }

        @Override
        public boolean canGoBackOrForward(int step) {
            return webViewOwner.canGoBackOrForward(step);
        }

        @Override
        public void goBackOrForward(int step) {
            webViewOwner.goBackOrForward(step);
        }

        @Override
        public void reload() {
            webViewOwner.reload();
        }
    }

    private class InnerBroadcastReceiver extends BroadcastReceiver {
        /**
         * Starts from the network state at construction time, so only a real change in
         * connectivity triggers an event to the page.
         */
        private boolean netConnected = NetworkStateReceiver.isNetworkAvailable();

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            if (action == null) return;

            // The share, share-cancel and finish actions close the activity. The network, message
            // and logout actions become JsEvents.
            switch (action) {
                case "light_app_share":
                case "define_webview_finish":
                case "light_app_share_cancel": {
                    activity.finish();
                    break;
                }
                case "com.dornemex.xt.net_state": {
                    boolean netAvailable = NetworkStateReceiver.isNetworkAvailable();
                    // For example, going from connected to disconnected sends
                    // NETWORK_DIS_AVAILABLE once; repeated broadcasts with the same state send
                    // nothing.
                    if (netAvailable != netConnected) {
                        netConnected = netAvailable;
                        getWebControl().get().onEvent(
                                netConnected
                                        ? JsEvent.NETWORK_AVAILABLE
                                        : JsEvent.NETWORK_DIS_AVAILABLE,
                                null);
                    }
                    break;
                }
                case "action_receive_msg_event": {
                    getWebControl().get().onEvent(JsEvent.LISTEN_PUBLIC_GROUP, null);
                    break;
                }
                case "action_logout_event": {
                    getWebControl().get().onEvent(JsEvent.LOGOUT, null);
                    break;
                }
                // Any other registered action, such as the invite-to-group broadcast, is passed to
                // the control with its context and intent.
                default: {
                    getWebControl().get().onActivityResult2(context, intent);
                }
            }
        }
    }
}
