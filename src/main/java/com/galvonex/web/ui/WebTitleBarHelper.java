/*
 * Runs the title bar of a web page container. It binds the bar's views, styles the bar from a
 * colour or a nav-bar flag, routes back, close, title and more clicks, and watches page loading
 * with timers. The expected order is the constructor, then bindTitleBarViews (which sets
 * initialized), then initFailAndTimers (which supplies the handlers), then bindWebParams.
 * bindWebParams starts the async nav-bar lookup, wires the listeners and registers the JS
 * operations and the page listener through bindWebCallbacks. Page-start and page-finish callbacks
 * restart or cancel the load, normal, loaded and network timers, and the last three feed a
 * white-screen check whose LiveData result is observed on the activity. release cancels every
 * timer, clears subscriptions and unregisters from EventBus.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.request.GetAppScoreRequest;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.xuntong.lightapp.runtime.iinterface.IPageListener;
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IChangeNavBarStyle;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpDefBackOrClose;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IRecordScreenShotsInfo;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.ITitleBarLeftBtn;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.AssistOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RotateUIOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.HideMoreBtnEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavBarStyleOperation;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.checkin.widget.EditAvatarNewFeatureTipBubblePopWindow;
import com.galvonex.common.util.OCDRxUtils;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.ColorUtil;
import com.galvonex.utils.SingleLiveData;
import com.galvonex.web.bridge.callback.JSCallbackCode;
import com.galvonex.web.bridge.callback.WebJsSensorUtils;
import com.galvonex.web.bridge.operation.BaseOperation;
import com.galvonex.web.helper.NetWorkSolutionUtil;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.helper.WebViewStuckWatchdog;
import com.galvonex.web.helper.WebWhiteChecker;
import com.galvonex.web.model.WebTitleModel;
import com.galvonex.web.module.WebFragmentViewModel;
import com.galvonex.web.request.model.CsPubAppModel;
import com.galvonex.web.view.IMultiWindow;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewTitleChangedListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * 标题栏帮助类，负责标题栏的初始化、配置和交互处理。
 * <p>
 * 职责包括：
 * <ul>
 *   <li>标题栏的初始化与样式设置</li>
 *   <li>左侧返回键、关闭键、标题文字、更多菜单的事件处理</li>
 *   <li>加载超时、白屏检测与网络检测定时器</li>
 *   <li>更多菜单（WebTitleBarMoreBtnHelper）的创建与释放</li>
 *   <li>深色/浅色样式切换、客服按钮的显示</li>
 * </ul>
 */
public class WebTitleBarHelper implements AbsWebAppHelper.ITitleControl, IWebViewTitleBarHomeMain {
    //标题栏背景颜色
    public static final int lightTitleBgColor = MelvenixApplication.getContext().getResources().getColor(R.color.bg2);
    /**
     * Both colours are read once, when the class loads, from the application context.
     * isDarkTitleBar treats an exact match with either one as the dark-icon case.
     */
    public static final int darkTitleBgColor = MelvenixApplication.getContext().getResources().getColor(R.color.bg2);

    //超时时间
    private long loadTimeoutMs = 15000;
    /**
     * Time in milliseconds after a page start before networkRunnable traces the route and samples
     * network quality.
     */
    private long networkCheckDelayMs = 10000; // 10秒状态检测
    /**
     * Stored in seconds and read once when the object is built. startNormalTimer multiplies it by
     * 1000, so a load time of 10 and a delay of 5 give a 15000 ms wait before the timeout
     * white-screen check.
     */
    private long normalTimeoutSec = UserPrefs.getLoadTime() + UserPrefs.getDelayTime();
    /**
     * Seconds to wait after onPageFinished2 before the post-load white-screen check. It is also
     * multiplied by 1000 when posted.
     */
    private long loadedTimeoutSec = UserPrefs.getDelayTime();
    public TitleBar titleBar;
    public boolean fullScreen;

    private Activity activity;
    private ViewGroup contentLayout;
    private RelativeLayout titleBarContainer;

    private WebParams webParams;

    private IWebControl webControl;

    IWebContext webContext;
    IMultiWindow multiWindow;

    /**
     * Supplied by initFailAndTimers. restartLoadTimer uses it inside a try, so a call made before
     * it is set is logged instead of thrown.
     */
    private WebHelper.TimeOutHandler loadTimer;
    private Group group;

    private WebFailHelper webFailHelper;
    private boolean foldRightOpened;
    @Nullable
    private ProgressBar progressBar;

    /**
     * Filled on a background scheduler by requestAppScore and passed to the more menu when it
     * opens. It stays null until a request returns code "0".
     */
    private String appScore;
    public WebTitleBarMoreBtnHelper moreBtnHelper;
    private EditAvatarNewFeatureTipBubblePopWindow bubblePopWindow;
    /**
     * -1 means not yet resolved, and getTitleBgColor then reads the intent. Opaque white packs to
     * 0xFFFFFFFF, which is -1 as an int, so a stored white looks unresolved and is read again on
     * every call.
     */
    private int titleBgColor = -1;


    /**
     * The handler objects are created once here so that the same instances go to dispatch in
     * bindWebCallbacks and to the click and back paths that query them later.
     */
    private InnerDefBackOrCloseOperation defBackOrCloseOperation = new InnerDefBackOrCloseOperation();
    private InnerAssistOperation assistOperation = new InnerAssistOperation();
    private InnerSetCallbackDataCallBack setCallbackDataCallBack = new InnerSetCallbackDataCallBack();
    private InnerCsPubService csPubService = new InnerCsPubService();

    public Fragment fragment;
    private WebHelper.TimeOutHandler normalTimer;
    private boolean titleBarHidden;
    private WebHelper.TimeOutHandler loadedTimer;
    private String pageTitle;
    private WebHelper.TimeOutHandler networkTimer;
    /**
     * Set only by bindTitleBarViews. finishWithResult, updateTitle and setSubtitle return early
     * while it is false.
     */
    private boolean initialized = false;
    private boolean showTitleBar = true;

    //存第一次加载的url
    public String firstUrl = "";
    //当前url
    private String currentUrl = "";
    /**
     * The previous non-placeholder URL passed to onPageStarted, used to tell a real navigation
     * from a reload of the same URL.
     */
    private String lastPageUrl;

    private InnerTitleBarOperation titleBarOperation = new InnerTitleBarOperation();
    /**
     * Holds the initTitleBarShow subscription so that release can clear it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Receives false when the nav-bar flag hides the bar, and the JS-supplied visibility from
     * setBackVisible.
     */
    private MutableLiveData<Boolean> titleBarVisibleLiveData = new MutableLiveData<>();

    /**
     * True between onPageFinished2 and the next onPageStarted. A white-screen result that arrives
     * while it is true does not mark the page as white.
     */
    private boolean pageFinished = false;

    /**
     * Once either timer has run a white-screen check, onPageFinished2 stops starting the loaded
     * timer. Nothing in this class sets it back to false.
     */
    private boolean whiteChecked = false;
    //15S超时标记
    private boolean timeOutFlag = false;

    private boolean titleBarStyled = false;

    /**
     * Held in a final field so that removeCallbacks receives the same instance that was posted.
     */
    private final Runnable normalRunnable = () -> onNormalTimeout();

    /**
     * Like normalRunnable, it is kept as one instance so the loaded timer can be cancelled by
     * identity.
     */
    private final Runnable loadedRunnable = () -> onLoadedTimeout();

    /**
     * Builds the intro bubble for the more button and shows it below that button. The host field
     * must point at a helper whose titleBar and activity are set, because any exception is
     * swallowed and no bubble appears.
     */
    private class PopupRunnable implements Runnable {
        WebTitleBarHelper host;

        @Override
        public void run() {
            try {
                host.bubblePopWindow = new EditAvatarNewFeatureTipBubblePopWindow(host.titleBar.getContext(),
                        host.activity.getString(R.string.webview_more_button_intro));
                host.bubblePopWindow.setFocusable(true);
                host.bubblePopWindow.setTouchable(true);
                host.bubblePopWindow.setTouchInterceptor(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning false lets every touch go on to the popup's normal handling.
                        return false;
                    }
                });
                // A transparent background, so only the bubble's own drawing is visible.
                host.bubblePopWindow.setBackgroundDrawable(new ColorDrawable(0));
                host.bubblePopWindow.showBelow(host.titleBar.getMoreBottomBtn());
            } catch (Exception e) {
            }
        }
    }


    //15秒超时定时器
    private final Runnable loadTimeRunnable = new Runnable() {

        // Fires loadTimeoutMs after restartLoadTimer, unless onPageFinished2 or
        // showErrorPageAndStopTimer has cancelled it first. It hides the loading view, shows the
        // fail page, stops the WebView and reports a stuck render.
        @Override
        public void run() {
            // After the activity is gone there is nothing to show the error on.
            if (activity == null) {
                return;
            }
            //显示错误页面
            String appId = webParams != null ? webParams.getAppId() : null;
            WebLogHelper.logWarnWithSubTag("WebTitleBarHelper", appId, "timeRunnable: 15s超时，显示错误页面");

            // 隐藏loading
            if (fragment != null) {
                // Only the two known fragment types have a loading view to dismiss. Other
                // fragments go straight to the fail page.
                if (fragment instanceof WebFragment) {
                    ((WebFragment) fragment).dismissLoading();
                    WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "timeRunnable: hide loading for WebFragment");
                } else if (fragment instanceof CustomLightAppFragment) {
                    ((CustomLightAppFragment) fragment).hideLoading();
                    WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "timeRunnable: hide loading for CustomLightAppFragment");
                }
            }

            if (!(webFailHelper == null)) {
                // Fail code -8 with false is the same call that showErrorPageAndStopTimer makes,
                // so both timeout paths show the same page.
                webFailHelper.showFailCode(false, -8);
            }

            String url = null;
            if (webControl != null) {
                if (webControl.getWebView() != null) {
                    url = webControl.getWebView().getUrl();
                    // Stopping the load keeps the WebView from finishing the page behind the error
                    // page.
                    webControl.getWebView().stopLoading();
                }
            }

            // timeOutFlag is set by the page listener, so the report happens only once after a
            // start. A null URL is sent as an empty string.
            if (timeOutFlag) {
                timeOutFlag = false;
                WebViewStuckWatchdog.reportRenderPhaseStuck(appId, url == null ? "" : url);
            }
        }
    };

    private final Runnable networkRunnable = new Runnable() {

        // Fires networkCheckDelayMs after a page start. It traces the route to the resolved URL
        // and then asks for the network quality asynchronously.
        @Override
        public void run() {
            // The route trace needs a context and a WebView. The quality query below runs either
            // way.
            if (webControl.getWebContext() != null && webControl.getWebContext().getContext() != null && webControl.getWebView() != null) {
                reportNetworkUrl();
            }

            String appId = webParams != null ? webParams.getAppId() : null;
            // The callback stores the quality in the view model's extras and warns the user when
            // it is poor or unknown.
            NetWorkSolutionUtil.Companion.getNetworkQuality(networkQuality -> {
                if (webContext != null && webContext.getViewModel() != null) {
                    webContext.getViewModel().putExtra("networkQuality", networkQuality);
                }
                WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "networkRunnable: networkQuality = " + networkQuality);

                // Only the text before the first underscore decides the level. "poor_x" gives
                // "poor" and shows a toast, while a value with no underscore is compared whole.
                String[] arr = networkQuality.split("_");
                String level = arr[0];
                if ("poor".equals(level) || "unknown".equals(level)) {
                    ToastUtils.showShortToastText(MelvenixApplication.getContext(),
                            FlutterMultiLangModel.getText("meeting_toast_network_poor", null));
                }
                return null;
            });

            // Drops any pending repost, so each start of the network timer produces at most one
            // check.
            if (networkTimer != null) {
                networkTimer.removeCallbacks(networkRunnable);
            }
        }
    };

    private String resolveUrl() {
        if (webControl == null || webControl.getWebView() == null) {
            return null;
        }

        String url = webControl.getWebView().getUrl();
        if (!NetWorkSolutionUtil.Companion.isNonNavigableUrl(url)) {
            return url;
        }

        if (!TextUtils.isEmpty(currentUrl) && !NetWorkSolutionUtil.Companion.isNonNavigableUrl(currentUrl)) {
            return currentUrl;
        }

        if (!TextUtils.isEmpty(lastPageUrl) && !NetWorkSolutionUtil.Companion.isNonNavigableUrl(lastPageUrl)) {
            return lastPageUrl;
        }

        if (!TextUtils.isEmpty(firstUrl) && !NetWorkSolutionUtil.Companion.isNonNavigableUrl(firstUrl)) {
            return firstUrl;
        }

        if (webParams != null && !TextUtils.isEmpty(webParams.getFirstLoadUrl())
                && !NetWorkSolutionUtil.Companion.isNonNavigableUrl(webParams.getFirstLoadUrl())) {
            return webParams.getFirstLoadUrl();
        }

        if (webParams != null && !TextUtils.isEmpty(webParams.getUrlParams())) {
            return webParams.getUrlParams();
        }

        return url;
    }


    /**
     * The activity is taken from webContext once, here, so webContext must not be null. Views,
     * params and timers are bound later.
     */
    public WebTitleBarHelper(IWebContext webContext, IWebControl webControl, IMultiWindow multiWindow) {
        this.webContext = webContext;
        this.activity = webContext.getActivity();
        this.webControl = webControl;
        this.multiWindow = multiWindow;
    }

    /**
     * 设置片段实例
     * @param fragment 要关联的Fragment
     */
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 设置页面标题
     * @param pageTitle 标题文字
     */
    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    /**
     * 设置是否显示标题栏
     * @param showTitleBar true显示，false隐藏
     */
    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    /**
     * 显示错误页面并停止白屏检测定时器
     */
    public void showErrorPageAndStopTimer() {
        // Cancels the normal, load and loaded timers before showing the fail page, so no timer can
        // fire a second error or white check afterwards. The network timer keeps running.
        try {
            cancelNormalTimer();
            cancelLoadTimer();
            cancelLoadedTimer();

            String appId = webParams != null ? webParams.getAppId() : null;
            if (webFailHelper != null) {
                webFailHelper.showFailCode(false, -8);
                WebLogHelper.logWarnWithSubTag("WebTitleBarHelper", appId, "showErrorPageAndStopTimer: 显示错误页面");
            } else {
                WebLogHelper.logWarnWithSubTag("WebTitleBarHelper", appId, "showErrorPageAndStopTimer: mWebFailHelper is null");
            }
        } catch (Exception e) {
            String appId = webParams != null ? webParams.getAppId() : null;
            WebLogHelper.logErrorWithSubTag("WebTitleBarHelper", appId, "showErrorPageAndStopTimer: error = " + Log.getStackTraceString(e));
        }
    }

    /**
     * 设置进度条
     * @param progressBar 显示加载进度的ProgressBar
     */
    public void setProgressBar(@Nullable ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * 绑定所有标题栏相关的View组件到帮助器，仅设置引用。
     * @param titleBarContainer 标题栏容器
     * @param contentLayout WebView内容区域
     * @param titleBar 标题栏对象
     * @param fullScreenGroup （暂未使用）
     * @param fullScreen 是否全屏模式
     */
    public void bindTitleBarViews(RelativeLayout titleBarContainer, ViewGroup contentLayout, TitleBar titleBar, View fullScreenGroup, boolean fullScreen) {
        // Only stores references. Nothing here touches the views, and fullScreenGroup is not
        // stored.
        this.titleBarContainer = titleBarContainer;
        this.contentLayout = contentLayout;
        this.titleBar = titleBar;
        this.fullScreen = fullScreen;
        // From here on, the methods guarded by initialized start acting.
        this.initialized = true;
    }

    /**
     * Clears the URL memory even when the views were never bound, then returns RESULT_OK with the
     * app id and the last JS callback data. webParams must be bound once initialized is true,
     * because it is read without a null check.
     */
    public void finishWithResult() {
        firstUrl = "";
        currentUrl = "";
        if (!initialized){
            return;
        }
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(webParams.getAppId())) {
            intent.putExtra("light_app_id", webParams.getAppId());
        }
        if (!TextUtils.isEmpty(setCallbackDataCallBack.lastData)) {
            intent.putExtra("extra_light_app_call_back", setCallbackDataCallBack.lastData);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        // A fold activity that was opened with a request code other than -1 also gets the result
        // through the shared WebFragmentViewModel LiveData, because the page lives in a fragment
        // and not in its own activity. The cast needs a FragmentActivity.
        if (fragment != null && FoldUtils.isFoldActivity(activity) && webParams.getStartReqCode() != -1) {
            Bundle bundle = new Bundle();
            if (!TextUtils.isEmpty(webParams.getAppId())) {
                bundle.putString("light_app_id", webParams.getAppId());
            }
            if (!TextUtils.isEmpty(setCallbackDataCallBack.lastData)) {
                bundle.putString("extra_light_app_call_back", setCallbackDataCallBack.lastData);
            }
            bundle.putString("extra_light_app_call_back", setCallbackDataCallBack.lastData);
            FragmentActivity activity1 = (FragmentActivity) activity;
            SingleLiveData liveData = (SingleLiveData) new ViewModelProvider(activity1).get(WebFragmentViewModel.class).resultLiveData;
            liveData.setValue(bundle);
        }
        // The pending result is static, so it is cleared here so that the next page does not see
        // this one's data.
        InnerSetCallbackDataCallBack.pendingResult = null;
    }

    /**
     * 释放资源
     */
    /**
     * The url the page was last asked to load, before its onPageStarted arrives.
     */
    public void setCurrentUrl(String url) {
        // resolveUrl falls back to this value when getUrl is a placeholder. onPageStarted
        // overwrites it with each real URL.
        this.currentUrl = url;
    }

    /**
     * Cancels all four timers and drops them. startNormalTimer checks for null, so it becomes a
     * no-op afterwards. The white checker's state for the current URL is cleared, and nulling
     * webContext makes refreshMoreMenu and the view-model lookups return early.
     */
    public void release(){
        if (loadTimer != null) {
            loadTimer.cancelMessages();
            loadTimer = null;
        }

        if (normalTimer != null) {
            normalTimer.cancelMessages();
            normalTimer = null;
        }

        if (loadedTimer != null) {
            loadedTimer.cancelMessages();
            loadedTimer = null;
        }

        if (networkTimer != null) {
            networkTimer.cancelMessages();
            networkTimer = null;
        }
        disposables.clear();
        // Undoes the registration made in initTitleBarListeners.
        EventBus.getDefault().unregister(this);

        if (this.webControl != null && this.webControl.getWebView() != null) {
            String url = this.webControl.getWebView().getUrl();
            if (url != null) {
                WebWhiteChecker.getInstance().clearUrlState(url);
            }
        }

        moreBtnHelper = null;
        webContext = null;
    }

    public void setTopTitle(String title) {
        this.titleBar.setTopTitle(title);
    }

    public Activity getActivity() {
        return activity;
    }

    protected boolean isFoldRightOpened() {
        return foldRightOpened;
    }

    /**
     * Returns null for an empty app id or a logged-out user. A cached model in the view model is
     * used only when its app id matches, and otherwise the model is read from the local app store
     * and cached. It is called from the background schedulers in initTitleBarShow and
     * initTitleBarListeners.
     */
    PortalModel loadPortalModel() {
        String appId = webParams.getAppId();
        if (TextUtils.isEmpty(appId) || !AccountUtil.isLoggedIn()) {
            return null;
        }

        if (webContext != null) {
            if (webContext.getViewModel() != null) {
                PortalModel cachedModel = this.webContext.getViewModel().getPortalModel();
                if (cachedModel != null && TextUtils.equals(cachedModel.getAppId(), appId)) {
                    return cachedModel;
                }
            }
        }

        XTAppChooseDaoHelper appChooseDaoHelper = new XTAppChooseDaoHelper();
        PortalModel portalModel = appChooseDaoHelper.getApp(appId);

        if(portalModel != null ) {
            if (this.webContext != null) {
                if (webContext.getViewModel() != null) {
                    this.webContext.getViewModel().setPortalModel(portalModel);
                }
            }
        }
        return portalModel;
    }


    public InnerTitleBarOperation getTitleBarOperation() {
        return titleBarOperation;
    }

    public MutableLiveData<Boolean> getTitleBarVisibleLiveData() {
        return titleBarVisibleLiveData;
    }

    /**
     * The open more menu gets the first chance to consume the back press, then the JS back
     * handler. false means native back handling should go on.
     */
    public boolean consumesBackPress() {
        if (moreBtnHelper != null && moreBtnHelper.handleBackPressed()) {
            return true;
        }
        return defBackOrCloseOperation.tryBackCallback();
    }

    /**
     * Each page start resets the 15 s load timeout, restarts the normal white-check timer and
     * cancels any loaded timer left from the previous page's finish. The network timer is started
     * outside the try, so it still starts when the load timer is not set.
     */
    public void restartLoadTimer() {
        try {
            String appId = webParams != null ? webParams.getAppId() : null;
            WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "initAndReStartLoadTimer: 重新启动加载定时器");
            loadTimer.removeCallbacks(loadTimeRunnable);
            loadTimer.postDelayed(loadTimeRunnable, loadTimeoutMs);
            startNormalTimer();
            cancelLoadedTimer();
        } catch (Exception e) {
            String appId = webParams != null ? webParams.getAppId() : null;
            WebLogHelper.logErrorWithSubTag("WebTitleBarHelper", appId, "initAndReStartLoadTimer: error = " + Log.getStackTraceString(e));
        }

        startNetworkTimer();
    }

    @Override
    public void updateTitle(String url, PortalModel.Ext ext) {
        if (!initialized){
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        boolean navTransparent = false;
        boolean navHidden = false;
        try {
            Uri uri = Uri.parse(url);
            if (uri != null) {
                navTransparent = uri.getBooleanQueryParameter("isNavTransparent", false);
                navHidden = uri.getBooleanQueryParameter("isNavHidden", false);
            }
        } catch (UnsupportedOperationException | NullPointerException e) {
            String appId = webParams != null ? webParams.getAppId() : null;
            WebLogHelper.logErrorWithSubTag("WebTitleBarHelper", appId, "parseUrl: exception = " + e.getMessage());
        }

        if (titleBar != null) {
            if (navHidden || titleBarHidden) {
                // setTitleBarHeight makes the bar visible again at zero height in container mode
                // 2, so in that mode the bar collapses instead of being gone.
                titleBar.setVisibility(View.GONE);
                setTitleBarHeight(false);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }

        // A transparent bar moves the content under the bar.
        if (navTransparent) {
            applyTitleBarLayout(true);
        }
    }

    /**
     * An empty title in the model leaves the current title unchanged.
     */
    public void setTitleFromModel(WebTitleModel webTitleModel) {
        if(webTitleModel == null || titleBar == null) { return; }
        if (!TextUtils.isEmpty(webTitleModel.title)) {
            titleBar.setTopTitle(webTitleModel.title);
        }
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setSubtitle(String color) {
        if (!initialized){
            return;
        }

        this.titleBgColor = parseTitleColor(color);
        applyDefaultTitleBarColor();
        initTitleBarListeners();
    }

    public void startLoadedTimer() {
        // Needs initFailAndTimers to have run, because loadedTimer is created there and is used
        // here without a null check.
        loadedTimer.removeCallbacks(loadedRunnable);
        loadedTimer.postDelayed(loadedRunnable, loadedTimeoutSec * 1000);
    }

    @Override
    public void setTitleUrl(String url) {
        // There is no ext value here, and updateTitle only reads the URL's query flags.
        updateTitle(url, null);
    }

    /**
     * Same restart pattern as the load timer: the old post is removed before a new one, so
     * repeated page starts keep a single pending check.
     */
    public void startNetworkTimer() {
        try {
            String appId = webParams != null ? webParams.getAppId() : null;
            WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "initNetworkTimer: 启动网络检测定时器");
            networkTimer.removeCallbacks(networkRunnable);
            networkTimer.postDelayed(networkRunnable, networkCheckDelayMs);
        } catch (Exception e) {
            String appId = webParams != null ? webParams.getAppId() : null;
            WebLogHelper.logErrorWithSubTag("WebTitleBarHelper", appId, "initNetworkTimer: error = " + Log.getStackTraceString(e));
        }
    }

    @Override
    public void hideTitle() {
        updateKefuEntry();
        csPubService.updateConfig();
    }

    /**
     * A no-op before initFailAndTimers or after release, because normalTimer is null then.
     */
    public void startNormalTimer() {
        if (normalTimer != null) {
            normalTimer.removeCallbacks(normalRunnable);
            normalTimer.postDelayed(normalRunnable, normalTimeoutSec * 1000);
        }
    }

    @Override
    public void setTitleBarWrapper(DefHomeMainTitleBarWrapper wrapper) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (titleBar == null) {
                    return;
                }
                DefHomeMainTitleBarWrapper.TitleBarBtnParam title = wrapper.title;
                if (title != null && !TextUtils.isEmpty(title.text)) {
                    titleBar.setTopTitle(wrapper.title.text);
                }
                DefHomeMainTitleBarWrapper.TitleBarBtnParam firstRight = wrapper.firstRight;
                if (firstRight != null) {
                    titleBar.setFirstRight(firstRight.visible,
                            firstRight.clickListener,
                            firstRight.unReadCount,
                            firstRight.iconBase64);
                }

                DefHomeMainTitleBarWrapper.TitleBarBtnParam secondRight = wrapper.secondRight;
                if (secondRight != null) {
                    titleBar.setSecondRight(secondRight.visible,
                            secondRight.clickListener,
                            secondRight.unReadCount,
                            secondRight.iconBase64);
                    LinearLayout.LayoutParams secondRightParams = (LinearLayout.LayoutParams) titleBar.secondRightLayout.getLayoutParams();
                    // The second right button gets a 16 dp right margin. The cast assumes its
                    // parent is a LinearLayout.
                    secondRightParams.rightMargin = DensityUtil.dip2px(titleBar.getContext(), 16.0F);
                }
                // The bottom more button is always hidden once this wrapper is applied.
                titleBar.setMoreBottomBtnStatus(View.GONE);
            }
        });
    }

    /**
     * The nav-bar style's layouts: false is the transparent one (as navbarFlag 0), true keeps the
     * page below the bar.
     */
    @Override
    public void setTitleBarOpaque(boolean opaque) {
        applyTitleBarLayout(!opaque);
    }

    /**
     * The order matters. The async nav-bar lookup starts first, then orientation and styling, and
     * bindWebCallbacks runs last, once webParams exists for the title listener. webControl must
     * already be set.
     */
    public void bindWebParams(WebParams webParams) {
        this.webParams = webParams;

        // An empty app id or that literal id skips the portal lookup, so the bar is never hidden
        // by the nav-bar flag.
        if (!TextUtils.isEmpty(webParams.getAppId()) && !"100000".equals(webParams.getAppId())) {
            initTitleBarShow();
        }

        if(!TextUtils.isEmpty(webParams.getGroupId())) {
            this.group = Cache.loadGroupById(webParams.getGroupId());
        }

        if (webParams.isLandScape()) {
            if (this.activity instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity) this.activity).setCustomizeOrientation(true);
            }
            // Landscape is requested before styling. The custom-orientation flag is set first on
            // activities that support it.
            UIutils.setRequestedOrientation(this.activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        if (titleBar != null) {
            initTitleBarListeners();
            if(!fullScreen) {
                // A full-screen page keeps the bar's current colours and title.
                applyTitleBarBackground(1, SkinManager.INSTANCE.getColor(R.color.background_common_2));
                titleBar.setTopTitle(webParams.getTitle());
                if (titleBar.getBtn_close() != null) {
                    RelativeLayout.LayoutParams btnCloseLayoutParams = (RelativeLayout.LayoutParams) titleBar.getBtn_close().getLayoutParams();
                    // The close button is moved to an 18 dp left margin. The cast assumes a
                    // RelativeLayout parent.
                    btnCloseLayoutParams.setMargins(DensityUtil.dip2px(MelvenixApplication.getContext(), 18.0F), 0, 0, 0);
                    titleBar.getBtn_close().setLayoutParams(btnCloseLayoutParams);
                }
            }
        }

        bindWebCallbacks();
    }

    /**
     * The load and network handlers come from the caller, and the normal and loaded handlers are
     * created here. This must run before any page start, because restartLoadTimer and
     * startLoadedTimer use them.
     */
    public void initFailAndTimers(WebFailHelper webFailHelper, WebHelper.TimeOutHandler loadTimer, WebHelper.TimeOutHandler networkTimer) {
        this.webFailHelper = webFailHelper;
        this.loadTimer = loadTimer;
        this.networkTimer = networkTimer;
        initTimeOutHandlers();
    }

    /**
     * 标题栏背景为 bg2 颜色时返回 true，此时导航图标和文字使用深色样式。
     */
    public boolean isDarkTitleBar() {
        // The comparison is an exact ARGB match. Calling it may resolve the colour from the intent
        // through getTitleBgColor.
        return getTitleBgColor() == lightTitleBgColor || getTitleBgColor() == darkTitleBgColor;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideMessageReceive(HideMoreBtnEvent bean) {
        if (bubblePopWindow != null && bubblePopWindow.isShowing()) {
            bubblePopWindow.dismiss();
        }
    }

    /**
     * Marks the page finished before cancelling the load timeout, so a white-check result that
     * arrives later does not flag the page. The WebView is assumed non-null.
     */
    public void onPageFinished2(String url) {
        String appId = webParams != null ? webParams.getAppId() : null;
        WebLogHelper.logInfoWithSubTag("WebTitleBarHelper", appId, "onPageFinish: url = " + url);

        pageFinished = true;

        cancelLoadTimer();

        // The saved scroll offset is restored for every fragment except the home workbench.
        if (!isHomeWorkbenchFragment()) {
            int x = webParams.getScrollY();
            webControl.getWebView().scrollToY(x);
        }

        // The post-load check runs only if no white check has fired yet.
        if (!whiteChecked) {
            startLoadedTimer();
        }
    }

    /**
     * Placeholder URLs return early, so they neither reset the timers nor count as navigation.
     */
    public void onPageStarted(String url) {
        String appId = webParams != null ? webParams.getAppId() : null;
        WebLogHelper.logInfoWithSubTag("WebTitleBarHelper", appId, "onPageStart: url = " + url);

        if (NetWorkSolutionUtil.Companion.isNonNavigableUrl(url)) {
            WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "onPageStart: skip timer reset for placeholder url");
            return;
        }

        currentUrl = url;
        pageFinished = false;

        // Only the first real URL is kept. finishWithResult clears it.
        if (TextUtils.isEmpty(firstUrl)) {
            firstUrl = url;
        }

        // Back and close handlers registered by the previous page are cleared, so they cannot
        // intercept the new page's buttons.
        InnerDefBackOrCloseOperation.resetState(defBackOrCloseOperation);
        // The more menu is refreshed only on a change of URL. Starting A does not refresh,
        // starting B refreshes, and starting B again does not.
        if (!TextUtils.isEmpty(lastPageUrl) && !TextUtils.equals(url, lastPageUrl)) {
            refreshMoreMenu();
        }
        lastPageUrl = url;

        restartLoadTimer();
    }


    /**
     * The skin's background_common_2 colour is the fallback for a missing or unparseable value.
     */
    protected int parseTitleColor(String defaultHex) {
        return ColorUtil.parseColorOr(defaultHex, SkinManager.INSTANCE.getColor(R.color.background_common_2));
    }

    /**
     * Also nulls the reference, so a later dismiss or show starts from a clean state.
     */
    public void dismissBubble() {
        if (bubblePopWindow != null && bubblePopWindow.isShowing()) {
            bubblePopWindow.dismiss();
            bubblePopWindow = null;
        }
    }

    /**
     * A null control is ignored. A new control gets the existing title bar, and all callbacks are
     * registered again on it.
     */
    public void setWebControl(IWebControl webControl) {
        if (webControl == null) {
            return;
        }
        this.webControl = webControl;
        if (titleBar != null) {
            webControl.setTitleBar(titleBar);
        }
        bindWebCallbacks();
    }

    /**
     * Both clears are used: cancelMessages on the handler and removeCallbacks for this runnable.
     */
    public void cancelLoadTimer() {
        if (loadTimer != null) {
            loadTimer.cancelMessages();
            loadTimer.removeCallbacks(loadTimeRunnable);
        }
    }

    /**
     * Same pattern as cancelLoadTimer, for the post-load check.
     */
    public void cancelLoadedTimer() {
        if (loadedTimer != null) {
            loadedTimer.cancelMessages();
            loadedTimer.removeCallbacks(loadedRunnable);
        }
    }

    /**
     * Same pattern, for the timeout white check.
     */
    public void cancelNormalTimer() {
        if (normalTimer != null) {
            normalTimer.cancelMessages();
            normalTimer.removeCallbacks(normalRunnable);
        }
    }

    /**
     * 应用默认标题栏颜色。
     */
    private void applyDefaultTitleBarColor() {
        applyTitleBarBackground(1, getTitleBgColor());
    }

    /**
     * Container mode 2 uses a rounded white drawable tinted to bgColor with SRC_ATOP, plus dark or
     * light buttons and a transparent status bar. Every other mode sets a flat colour. The full
     * style call there is skipped only for a fold activity with an active skin, so that the skin
     * keeps control of the bar.
     */
    private void applyTitleBarBackground(int mode, int bgColor) {
        if (titleBar == null) {
            return;
        }
        if (webParams.getContainerMode() == 0) {
            titleBar.setTitleBackgroundColor(bgColor);
            if (!FoldJumpUtils.isAFoldActivity(activity) || !SkinUtil.hasActiveSkin()) {
                titleBar.setTitleBackgroundColorAndStyle(activity, getTitleBgColor(), isDarkTitleBar(), true, false);
            }
        } else if (webParams.getContainerMode() == 2) {
            titleBar.setBackground(SkinManager.INSTANCE.getDrawable(R.drawable.roundrect_corner_12_12_0_0_white));
            titleBar.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_ATOP);
            if (isDarkTitleBar()) {
                titleBar.setBtnStyleDark(true, false);
            } else {
                titleBar.setBtnStyleLight(true);
            }
            UIutils.setStatusBarColorSkinNonFold(activity, android.R.color.transparent, isDarkTitleBar());
        } else {
            titleBar.setTitleBackgroundColor(bgColor);
            if (!FoldJumpUtils.isAFoldActivity(activity) || !SkinUtil.hasActiveSkin()) {
                titleBar.setTitleBackgroundColorAndStyle(activity, getTitleBgColor(), isDarkTitleBar(), true, false);
            }
        }
    }

    /**
     * Resolved lazily from the intent extra "titleBgcolor" and cached. setSubtitle and
     * applyTitleBarLayout overwrite the cached value.
     */
    private int getTitleBgColor() {
        if (titleBgColor != -1) {
            return titleBgColor;
        }
        titleBgColor = parseTitleColor(activity.getIntent().getStringExtra("titleBgcolor"));
        return titleBgColor;
    }

    /**
     * With hide true, the BELOW rule is cleared (addRule with anchor 0), so the content slides
     * under a transparent bar. With hide false, the content stays below the bar. Padding the bar
     * by the status-bar height replaces fitsSystemWindows. Requires contentLayout,
     * titleBarContainer and titleBar to be bound.
     */
    private void applyTitleBarLayout(boolean hide) {
        titleBarStyled = true;
        if (contentLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            if (hide) {
                layoutParams.addRule(RelativeLayout.BELOW, 0);
            } else {
                layoutParams.addRule(RelativeLayout.BELOW, titleBar.getId());
            }
            contentLayout.setLayoutParams(layoutParams);
        }
        titleBarContainer.setFitsSystemWindows(false);
        titleBar.setPadding(0, UIutils.getStatusBarHeight(activity), 0, 0);

        UIutils.setStatusBarColorRes(activity, android.R.color.transparent);
        // A fold activity with an active skin also takes the transparent style. Because && binds
        // tighter than ||, this reads as hide or (fold and skin).
        if (hide || FoldJumpUtils.isAFoldActivity(activity) && SkinUtil.hasActiveSkin()) {
            UIutils.setStatusBarColorRes(activity, R.color.transparent);
            titleBar.setTitleBackgroundResource(R.color.transparent);
            // titleBgColor is updated so that isDarkTitleBar and the icon choices follow the new
            // style.
            titleBgColor = activity.getResources().getColor(R.color.transparent);
            titleBar.setTopTextColor(R.color.fc6);
            titleBar.setRightBtnTextColor(R.color.fc6);
            titleBar.setLeftBtnTextColor(R.color.fc6);
            titleBar.setBtnStyleLight(true);
        } else {
            UIutils.setStatusBarColorRes(activity, R.color.fc6);
            titleBar.setTitleBackgroundResource(SkinManager.INSTANCE.resolveResourceId(R.color.background_common_1));
            titleBgColor = activity.getResources().getColor(R.color.titlebar_common_background);
            titleBar.setTopTextColor(R.color.fc1);
            titleBar.setRightBtnTextColor(R.color.fc1);
            titleBar.setLeftBtnTextColor(R.color.fc1);
            titleBar.setBtnStyleDark(true);
        }

        // Resets the title size, which the style calls above may have changed.
        titleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));

    }

    /**
     * Traces the route to resolveUrl's choice, not to a raw getUrl value that may be a
     * placeholder.
     */
    private void reportNetworkUrl() {
        if (webControl != null && webControl.getWebContext() != null && webControl.getWebContext().getContext() != null && webControl.getWebView() != null) {

            String url = resolveUrl();

            NetWorkSolutionUtil.Companion.traceRoute(webControl.getWebContext().getContext(), url);
        }
    }

    /**
     * Only container mode 2 reacts. The bar is made visible and given either the standard
     * title-bar height or 0, so hiding in that mode is done through height.
     */
    private void setTitleBarHeight(boolean isShow) {

        if (webParams.getContainerMode() == 2) {
            titleBar.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = titleBar.getLayoutParams();
            if (isShow) {
                params.height = TitleBarTools.getTitleBarHeight(activity);
            } else {
                params.height = 0;
            }
            titleBar.setLayoutParams(params);
        }

    }
    /**
     * Starts one white-screen check and observes its LiveData with the activity as owner, so the
     * activity must be a FragmentActivity. The session id comes from the view model when there is
     * one, otherwise from webParams.
     */
    private void startWhiteCheck(final String triggerSource) {
        String appId = webParams != null ? webParams.getAppId() : null;
        WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "whiteCheck: start, reason = " + triggerSource);

        if (this.webControl != null && this.webControl.getWebView() != null) {
            // getUrl() 可能仍是占位地址，此时改用回退得到的业务地址做白屏检测
            String preCheckUrl = resolveUrl();
            // When both getUrl and the fallback are placeholders, there is no page to judge, so
            // the check is skipped.
            if (NetWorkSolutionUtil.Companion.isNonNavigableUrl(this.webControl.getWebView().getUrl()) && NetWorkSolutionUtil.Companion.isNonNavigableUrl(preCheckUrl)) {
                WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "whiteCheck: skip, no business url (getUrl and fallback are placeholder)");
                return;
            }
            if (NetWorkSolutionUtil.Companion.isNonNavigableUrl(this.webControl.getWebView().getUrl())) {
                WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "whiteCheck: getUrl still placeholder, use fallback url = " + preCheckUrl);
            }

            String sessionId = null;
            if(this.webContext != null && this.webContext.getViewModel() !=  null) {
                sessionId = this.webContext.getViewModel().getWebSessionId();
            } else if (webParams != null) {
                sessionId = webParams.getWebSessionId();
            }

            MutableLiveData<Integer> res = WebWhiteChecker.getInstance().check(this.webControl.getWebView(), this.webParams.getAppId(), this.webControl.getWebView().getTitle(), preCheckUrl, activity, triggerSource, sessionId);

            // The observer is removed after the first non-null result, so each check is handled
            // once.
            res.observe((FragmentActivity) activity, result -> onWhiteCheckResult(appId, res, result));
        } else {
            WebLogHelper.logErrorWithSubTag("WebTitleBarHelper", appId, "whiteCheck: iWebControl or webView is null");
        }
    }

    /**
     * Registers every JS-facing operation through the control's dispatcher, plus the nav-bar style
     * operation under its own class key. The page listener is then installed and routes starts and
     * finishes into this helper.
     */
    private void bindWebCallbacks() {
        this.webControl.setTitleChangedListener(new InnerWebViewTitleChangedListener());
        this.webControl.get().
                dispatch(titleBarOperation,
                        new InnerRecordScreenShotsInfoOperation(),
                        defBackOrCloseOperation,
                        new InnerRoteUiOperation(),
                        assistOperation,
                        new InnerTitleBarLeftBtnOperation(),
                        setCallbackDataCallBack
                ).registerOperation(ChangeNavBarStyleOperation.class, new InnerChangeNavBarStyle());
        this.webControl.setPageListener(new IPageListener() {
            @Override
            public void onPageStarted(String url) {
                // The flag is set even for placeholder URLs, which onPageStarted then ignores.
                timeOutFlag = true;
                WebTitleBarHelper.this.onPageStarted(url);
            }

            @Override
            public void onPageLoading(String url) {
            }

            @Override
            public void onPageFinished(String url) {
                onPageFinished2(url);
            }
        });
    }

    /**
     * Shows the button when a configured service or an assist scheme exists. It never hides the
     * button.
     */
    private void updateKefuEntry() {
        boolean show = csPubService.isConfigured() || assistOperation.hasAssistUrl();
        if (show) {
            showKefuButton();
        }
    }

    /**
     * The icon follows isDarkTitleBar. A click tries the configured service first and falls back
     * to the stored assist scheme.
     */
    private void showKefuButton() {
        titleBar.setBannerImage(isDarkTitleBar()? R.drawable.kefu_android_black : R.drawable.kefu_android, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(csPubService.handleServiceClick()) {
                    return;
                }
                assistOperation.openAssistScheme();
            }
        });
    }

    /**
     * In a fold activity the order is the more menu and JS back handler, then WebView history,
     * then popping the pane. Elsewhere, an unfolded fold home activity pops its pane, and any
     * other activity gets a normal back press.
     */
    private void handleBack() {
        if (FoldJumpUtils.isAFoldActivity(activity)) {
            if (consumesBackPress()) {
                return;
            }
            if (webControl.onBackPressed()) {
                return;
            }
            FoldUtils.popLeftOrRightFragment(activity, null, foldRightOpened);
        } else {
            if (FoldUIConfigUtils.isUnfolded(activity) && activity instanceof FoldHomeMainActivity) {
                FoldUtils.popLeftOrRightFragment(activity, null, foldRightOpened);
                return;
            }
            activity.onBackPressed();
        }
    }


    //region 初始化
    private void initTimeOutHandlers(){
        // These two handlers belong to this helper, while the load and network handlers are passed
        // in.
        this.normalTimer = new WebHelper.TimeOutHandler();
        this.loadedTimer = new WebHelper.TimeOutHandler();
    }

    /**
     * Looks up the portal model on the single scheduler and emits true only when its nav-bar flag
     * is exactly "0". On the main thread, the bar is then hidden and titleBarHidden is set, so a
     * later updateTitle keeps it hidden. After an error, the emitter ignores the completion from
     * finally, so the observer gets one terminal event.
     */
    private void initTitleBarShow(){
        Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(@NotNull ObservableEmitter<Boolean> emitter) throws Exception {
                try {
                    PortalModel portalModel = loadPortalModel();
                    boolean shouldHide = portalModel != null
                            && portalModel.getExtraParam() != null
                            && portalModel.getExtraParam().navbarFlag != null
                            && portalModel.getExtraParam().navbarFlag.equals("0");
                    emitter.onNext(shouldHide);
                } catch (Throwable throwable) {
                    emitter.onError(throwable);
                } finally {
                    emitter.onComplete();
                }
            }
        })
                .subscribeOn(OCDSchedulers.getSingleScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.Observer<Boolean>() {

                    @Override
                    public void onNext(@NotNull Boolean hideTitleBar) {
                        WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", webParams != null ? webParams.getAppId() : null, "initTitleBarShow: show = " + hideTitleBar);
                        if (Boolean.TRUE.equals(hideTitleBar)) {
                            titleBarHidden = true;
                            titleBar.setVisibility(View.GONE);
                            // In container mode 2 this leaves the bar visible at zero height.
                            setTitleBarHeight(false);
                            titleBarVisibleLiveData.setValue(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", webParams != null ? webParams.getAppId() : null, "initTitleBarShow: onComplete");
                    }

                    @Override
                    public void onError(@NotNull Throwable throwable) {
                        WebLogHelper.logErrorWithSubTag("WebTitleBarHelper", webParams != null ? webParams.getAppId() : null, "initTitleBarShow: onError, " + Log.getStackTraceString(throwable));
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", webParams != null ? webParams.getAppId() : null, "initTitleBarShow: onSubscribe");
                        if (disposables != null) {
                            disposables.add(d);
                        }
                    }
                });
    }

    /**
     * Can run more than once, from bindWebParams and from setSubtitle. Each run replaces the click
     * listeners and reloads the app score, and EventBus is registered only once. The title width
     * is the screen minus 92 dp on each side: a 1080 px screen at density 3 gives 1080 − 2×276 =
     * 528 px.
     */
    private void initTitleBarListeners(){
        if (titleBar == null) return;
        int title_text_width = DensityUtil.getScreenWidth(activity) - DensityUtil.dip2px(activity, 92) * 2;
        titleBar.setTitleTextWidth(title_text_width);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The portal model is loaded off the main thread. Only a non-null model leads to the
        // app-score request.
        OCDRxUtils.<PortalModel>subscribeAsync(emitter -> {
            PortalModel portalModel = loadPortalModel();
            if (portalModel != null) emitter.onNext(portalModel);
            emitter.onComplete();
        }, this::requestAppScoreAsync);

        //左上角关闭按钮
        titleBar.setBtnClose(View.VISIBLE);
        // 左上角返回按钮
        titleBar.setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // 特殊处理左上角关闭按钮
        titleBar.getBtn_close().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 折叠屏判断
                if (FoldJumpUtils.isAFoldActivity(activity)) {
                    // A registered JS close handler wins. Otherwise a split activity finishes, and
                    // any other fold activity resets its right pane to the no-data text, which
                    // needs a BaseFoldActivity.
                    if (!defBackOrCloseOperation.tryCloseCallback()) {
                        if (activity instanceof WebSplitActivity) {
                            activity.finish();
                        } else {
                            ((BaseFoldActivity) activity).resetRightFragment(null, true, activity.getResources().getString(R.string.nodata_temporary));
                        }
                    }
                } else if (!defBackOrCloseOperation.tryCloseCallback()) {
                    if (activity instanceof WebActivity) {
                        ((WebActivity) activity).closeOrMoveToBack();
                    } else {
                        activity.finish();
                    }
                }
            }
        });


        // The right button is kept hidden but still takes up layout space.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        //更多视图
        titleBar.setTopPopClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (moreBtnHelper != null) {
                    moreBtnHelper.showMoreMenu(appScore);
                }
            }
        });

        if (!fullScreen) {
            // The dark or light icon is chosen from the current title colour.
            titleBar.setMoreBottomBtnIcon(isDarkTitleBar() ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
        }

        titleBar.setMoreBottomBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the more menu clears the red dot and turns it off in preferences.
                titleBar.setBtnMoreRedPoint(View.GONE);
                AppPrefs.setShowWebMoreRedPoint(false);
                if (moreBtnHelper != null) {
                    moreBtnHelper.showMoreMenu(appScore);

                }
                // Records the click with the web context and control for analytics.
                WebJsSensorUtils.INSTANCE.trackNavigationClick("应用导航更多按钮", "右上角三点按钮", webContext, webControl.get());
            }
        });
        // Also creates moreBtnHelper on first use, which both more-button listeners depend on.
        refreshMoreMenu();
        titleBar.getTopTitleView().setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimensionPixelSize(R.dimen.common_font_fs1));
        titleBar.getTopTitleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are counted within a 300 ms window. Two or more send TITLE_DOUBLE_CLICK
                // to the page with no data.
                DeviceTool.countClicks(v, 300, new DeviceTool.OnViewClickListener() {
                    @Override
                    public void onDoubleClick(View v, int clickCount) {
                        if (clickCount > 1) {
                            webControl.get().onEvent(JsEvent.TITLE_DOUBLE_CLICK, null);
                        }
                    }

                    @Override
                    public void onSingleClick(View v, int clickCount) {
                    }
                });
            }
        });

        // The left fold pane shows close and hides back; the right pane does the opposite. Other
        // modes keep the defaults set above. getViewModel() and getDisplayMode() must be non-null
        // here.
        if (webContext != null) {
            // getDisplayMode must not be null, because equals is called on it.
            String displayMode = webContext.getViewModel().getDisplayMode();
            if (displayMode.equals(FoldJumpBean.FOLD_LEFT)) {
                titleBar.setBtnClose(View.VISIBLE);
                titleBar.setLeftBtnStatus(View.GONE);
            } else if (displayMode.equals(FoldJumpBean.FOLD_RIGHT)) {
                titleBar.setBtnClose(View.GONE);
                titleBar.setLeftBtnStatus(View.VISIBLE);
            }
        }
    }

    /**
     * A blocking network call, run only on the user HTTP scheduler. The score is kept only when
     * the response code is "0".
     */
    private void requestAppScore() {
        GetAppScoreRequest getAppScoreRequest = new GetAppScoreRequest(null);
        getAppScoreRequest.setParams(webParams.getAppId());
        JSONObject jsonObjectRes = NetManager.getInstance().executeSync(getAppScoreRequest).getResult();
        if (null != jsonObjectRes && "0".equals(jsonObjectRes.optString("code"))) {
            appScore = jsonObjectRes.optString("data");
        }
    }

    /**
     * The portal model only gates the call. Its content is not read.
     */
    private void requestAppScoreAsync(PortalModel portalModel) throws Exception {
        OCDSchedulers.getUserHttpScheduler().scheduleDirect(this::requestAppScore);
    }

    /**
     * Cancels the loaded timer first, so the timeout and the post-load paths never both start a
     * check.
     */
    private void onNormalTimeout() {
        String appId = webParams != null ? webParams.getAppId() : null;
        WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "normalTimeRunnable: 超时白屏检测, isWhiteCheck = " + whiteChecked);
        cancelLoadedTimer();
        startWhiteCheck("超时白屏检测");
        whiteChecked = true;
    }

    /**
     * Sets whiteChecked before cancelling the normal timer, for the same single-check rule.
     */
    private void onLoadedTimeout() {
        String appId = webParams != null ? webParams.getAppId() : null;
        WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "loadedRunnable: 加载完成白屏检测, isWhiteCheck = " + whiteChecked);
        whiteChecked = true;
        cancelNormalTimer();
        startWhiteCheck("加载完成白屏检测");

    }

    /**
     * A null value is skipped and the observer stays attached. Every other path removes the
     * observer. STATUS_NORMAL means the page is only slow. Any other value means white: it is
     * ignored once the page has finished, and otherwise the route is traced and webParams is
     * marked white.
     */
    private void onWhiteCheckResult(String appId, MutableLiveData<Integer> res, Integer val) {
        if (val == null) return;

        if (webControl == null || webControl.getWebContext() == null) {
            WebLogHelper.logErrorWithSubTag("WebTitleBarHelper", appId, "whiteCheck callback: iWebControl or webContext is null, removing observer");
            res.removeObservers((FragmentActivity) activity);
            return;
        }

        String url = webControl.getWebView() != null ? webControl.getWebView().getUrl() : "null";
        WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "whiteCheck callback: type = " + val + ", url = " + url);

        if (val.intValue() == WebWhiteChecker.STATUS_NORMAL) {
            //页面加载慢，继续加载
            WebLogHelper.logInfoWithSubTag("WebTitleBarHelper", appId, "whiteCheck: 页面加载慢，继续加载");

        } else {
            //页面已白屏
            WebLogHelper.logWarnWithSubTag("WebTitleBarHelper", appId, "whiteCheck: 检测到白屏, url = " + url);

            if (pageFinished) {
                WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "whiteCheck: page already finished, skip showing error page");
                res.removeObservers((FragmentActivity) activity);
                return;
            }

            if (webControl.getWebContext() != null && webControl.getWebContext().getContext() != null && webControl.getWebView() != null) {
                reportNetworkUrl();
            }
            webParams.setIsWhite(true);
        }
        res.removeObservers((FragmentActivity) activity);

    }

    /**
     * 刷新更多菜单
     */
    private void refreshMoreMenu() {
        if (activity == null || activity.isFinishing() || titleBar == null || webContext == null) {
            return;
        }

        if (moreBtnHelper == null) {
            moreBtnHelper = new WebTitleBarMoreBtnHelper(this, webParams, webControl, webContext, multiWindow);
        }

        // Full-screen pages hide the popup button, except on the file preview activity.
        if (fullScreen && !(activity instanceof WebFilePreviewActivity)) {
            titleBar.setPopUpBtnStatus(View.GONE);
        } else {
            titleBar.setPopUpBtnIcon(isDarkTitleBar() ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
        }


        // LinkedHashMap keeps the insertion order, so refresh comes first. Forward is added only
        // for a logged-in user outside the custom and lite packages.
        Map<Integer, Object> otherMenuRes = new LinkedHashMap<>();
        // 默认添加的按钮
        otherMenuRes.put(R.string.webview_refresh, null);

        boolean isLinked = AccountUtil.isLoggedIn();
        if (isLinked) {
            if (!(activity != null && (AppPackageNameUtils.isCustomPackage(activity) || AppPackageNameUtils.isLitePackage(activity)))) {
                otherMenuRes.put(R.string.webview_foward, null);
            }
        }
    }

    //endregion

    //region inner class
    class InnerTitleBarOperation implements IWebViewTitleBar {

        private InnerTitleBarOperation() {
        }


        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }

        @Override
        public void setBackVisible(boolean hasTopbar) {
            // The flag controls the whole bar. Hiding it also closes the intro bubble, and the
            // LiveData value must be set on the main thread.
            titleBar.setVisibility(hasTopbar ? View.VISIBLE : View.GONE);
            setTitleBarHeight(hasTopbar);
            if (!hasTopbar) {
                if (bubblePopWindow != null && bubblePopWindow.isShowing()) {
                    bubblePopWindow.dismiss();
                    bubblePopWindow = null;
                }
            }

            titleBarVisibleLiveData.setValue(hasTopbar);
        }

        @Override
        public void setCloseVisible(boolean curPageColor) {
            titleBar.updateTopTitleColor(curPageColor);
            titleBar.setMoreBottomBtnIcon(curPageColor ? R.drawable.selector_nav_btn_more : R.drawable.selector_nav_white_btn_more);
            titleBar.getBtn_close().setImageResource(curPageColor ? R.drawable.selector_nav_btn_close_v8 : R.drawable.black_selector_nav_btn_close_v8);
            titleBar.setLeftBtnIcon(curPageColor ? R.drawable.selector_nav_btn_back_dark : R.drawable.selector_nav_btn_back_light);
        }

        @Override
        public void resetTitleBar() {
            // Rebuilds the popup button and the menu entries for the current state.
            refreshMoreMenu();
        }

        @Override
        public void setTitle(String title) {
            titleBar.setTopTitle(title);
        }

    }

    private class InnerRoteUiOperation implements RotateUIOperation.IRotateUi {

        @Override
        public void setOrientation(String mode) {
            // Empty modes are ignored, and the home main activity keeps its own orientation.
            if (TextUtils.isEmpty(mode)) {
                return;
            }
            if (activity instanceof HomeMainFragmentActivity) {
                return;
            }
            if (activity instanceof MelveNixFragmentActivity) {
                ((MelveNixFragmentActivity) activity).setCustomizeOrientation(true);
            }

            // Only "portrait", "landscape" and "sensor" change orientation. Other values have
            // already set the custom-orientation flag above but request nothing.
            switch (mode) {
                case "portrait":
                    UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case "landscape":
                    UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                case "sensor":
                    UIutils.setRequestedOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    break;
            }
        }
    }

    private class InnerRecordScreenShotsInfoOperation implements IRecordScreenShotsInfo {
        @Override
        public void setRecordScreenShots(boolean isRecord) {
        }
    }

    /**
     * Stores JS handlers that take over the back and close buttons. handleBackOrClose arms the
     * close path and handleCloseVisible arms the back path. They stay armed until resetState on
     * the next page start.
     */
    private static class InnerDefBackOrCloseOperation implements IMtpDefBackOrClose, IBackOrCloseHandle {
        private BaseOperation backOperation;
        private boolean backEnabled;
        private BaseOperation closeOperation;
        private boolean closeEnabled;

        static void resetState(InnerDefBackOrCloseOperation operation) {
            operation.clearState();
        }

        private void clearState() {
            this.backEnabled = false;
            this.closeEnabled = false;
            this.backOperation = null;
            this.closeOperation = null;
        }

        @Override
        public void handleBackOrClose(boolean b, BaseOperation operation) {
            closeEnabled = b;
            closeOperation = operation;
        }

        @Override
        public void handleCloseVisible(boolean b, BaseOperation operation) {
            backEnabled = b;
            backOperation = operation;
        }

        public boolean tryBackCallback() {
            if (backEnabled && backOperation != null) {
                // Answers the page with SUCCESS and an empty JSON object, and returning true stops
                // the native back.
                backOperation.webJSCallHandler.sendCallback(backOperation.model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), false);
                return true;
            }
            return false;
        }

        public boolean tryCloseCallback() {
            if (closeEnabled && closeOperation != null) {
                // Same reply for close, and true stops the native close.
                closeOperation.webJSCallHandler.sendCallback(closeOperation.model, JSCallbackCode.SUCCESS, "", "", new JSONObject(), false);
                return true;
            }
            return false;
        }
    }

    /**
     * Keeps an assist scheme as the service-button target, but only while no customer-service
     * config is active. Returning false leaves the scheme to the caller.
     */
    private class InnerAssistOperation implements AssistOperation.IAssistOperation {
        private String pendingUrl;

        @Override
        public boolean checkScheme(String scheme) {
            if (csPubService.isConfigured()) {
                return false;
            }
            pendingUrl = scheme;
            showKefuButton();
            return true;
        }

        boolean hasAssistUrl() {
            return !TextUtils.isEmpty(pendingUrl);
        }

        boolean openAssistScheme() {
            if (TextUtils.isEmpty(pendingUrl)) {
                return false;
            }
            // Opens the stored scheme with the activity.
            SchemeUtil.handleScheme(activity, pendingUrl, null);
            return true;
        }
    }

    /**
     * Holds the customer-service config that decides what the service button opens.
     */
    private class InnerCsPubService {
        private CsPubAppModel csPubModel;

        boolean isConfigured() {
            return csPubModel != null && csPubModel.isfConfig();
        }

        boolean handleServiceClick() {
            if (!isConfigured()) {
                return false;
            }

            // With a service type of 2, the event data is a scheme if it has one, otherwise an app
            // id to open as a web page.
            if (csPubModel.getfUseService() == 2) {
                if (SchemeUtil.hasUriScheme(csPubModel.getfEventData())) {
                    SchemeUtil.handleScheme(activity, csPubModel.getfEventData(), null);
                } else {
                    LightAppUIHelper.startWebByAppId(activity, csPubModel.getfEventData());
                }
                return true;
            }

            PersonDetail personDetail = csPubModel.getfSerPubPersonDetail();
            // Without a service account, an unavailable notice is shown, and the click still
            // counts as handled.
            if (personDetail == null) {
                LightAppUIHelper.showServiceUnavailable(activity);
                return true;
            }

            if (!personDetail.isPubAccSubscribed()) {
                AppOperationsUtil.subscribePublicAccount(activity, csPubModel.getfSerPubPersonDetail());
            }

            // When manager is 1, a group chat is opened by name and id. Otherwise a one-to-one
            // chat is opened with the event data.
            if (personDetail.manager == 1) {
                ActivityIntentTools.openNewMsgWithGroupName(activity, personDetail.name, personDetail.id);
            } else {
                ActivityIntentTools.openPersonChat(activity, personDetail, csPubModel.getfEventData());
            }
            return true;
        }

        /**
         * Replaces the config with a fresh model and re-evaluates the button. A null webParams
         * leaves the old config in place.
         */
        void updateConfig() {
            String appId = webParams != null ? webParams.getAppId() : null;

            if (webParams == null) {
                WebLogHelper.logWarnWithSubTag("WebTitleBarHelper", appId, "InnerCsPubService.update: webParams is null");
                return;
            }

            WebLogHelper.logDebugWithSubTag("WebTitleBarHelper", appId, "InnerCsPubService.update: 更新客服配置");
            csPubModel = new CsPubAppModel();
            updateKefuEntry();
        }
    }

    private class InnerChangeNavBarStyle implements IChangeNavBarStyle {
        @Override
        public void changeNavBarStyle(int navbarFlag) {
            // Flag 0 gives the transparent overlay, and any other value keeps the content below
            // the bar. updateKefuEntry runs afterwards because the new colour changes the icon
            // choice.
            applyTitleBarLayout(navbarFlag == 0);
            updateKefuEntry();
        }
    }

    /**
     * Exposes the bar's buttons to JS operations, returning null for each while there is no title
     * bar.
     */
    private class InnerTitleBarLeftBtnOperation implements ITitleBarLeftBtn {
        @Override
        public View getAvatar() {
            return titleBar != null ? titleBar.getLeftAvatar() : null;
        }

        @Override
        public TextView getLeftBtn() {
            return titleBar != null ? (TextView) titleBar.getTopLeftBtn() : null;
        }

        @Override
        public TextView getRightBtn() {
            return titleBar != null ? titleBar.getTopRightBtn() : null;
        }

        @Override
        public TextView getRight2Btn() {
            return titleBar != null ? titleBar.getRightBtnIconTwo() : null;
        }

        @Override
        public TitleBar getTitleBar() {
            return titleBar;
        }
    }

    private class InnerWebViewTitleChangedListener implements IWebViewTitleChangedListener {
        /**
         * Read when the listener is built, so webParams must already be bound when
         * bindWebCallbacks runs.
         */
        private boolean titleEmpty = TextUtils.isEmpty(webParams.getTitle());

        @Override
        public void onTitleChanged(String title) {
            // The web page title is used only when no title was configured and the bar text is
            // still empty. Titles that look like URLs are skipped.
            if (titleEmpty && !TextUtils.isEmpty(title) && TextUtils.isEmpty(titleBar.getTopTitleView().getText().toString())) {
                boolean isUrl = WebTitleBarHelper.isValidUrl(title);
                if(!isUrl) {
                    titleBar.setTopTitle(title);
                }
            }
        }
    }

    public static boolean isValidUrl(String str) {
        try {
            Uri uri = Uri.parse(str);
            return uri != null && uri.getScheme() != null && uri.getHost() != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The flag is read from the fragment arguments and defaults to false.
     */
    private boolean isHomeWorkbenchFragment() {
        return fragment instanceof WebFragment &&
                fragment.getArguments() != null &&
                fragment.getArguments().getBoolean("isHomeWorkbench", false);
    }

    //endregion
}
