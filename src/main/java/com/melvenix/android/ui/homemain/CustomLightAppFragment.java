/*
 * Hosts a web light app as a home tab and drives its loading, title bar, badge and pop menu.
 * Arguments set by newInstance carry the app id and tab position; onCreateView reads them and
 * builds the title bar, web view and loading views, and onViewCreated hands the page the delegates
 * it uses to change the title bar and menu. The first resume or reveal calls loadLight, which
 * either loads a cached URL or asks AppInfoService for app info and passes the shared
 * LightSetupFlow to WebAppManager for hybrid or H5 setup. The flow's pending flag is cleared when
 * a setup request starts and set again when setup succeeds or fails, while loadStarted keeps
 * resume and visibility callbacks from starting a second load. onDestroyView undoes the bus
 * registrations from onViewCreated and removes the app from WebAppManager.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.AppPrefsCompat;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.ui.fragment.ITabDoubleClick;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DeviceTool;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.DefHomeMainTitleBarWrapper;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridH5SetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IHomePopMenuDelegate;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IHomeTabBadgeDelegate;
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.common.util.BarUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.oppobiz.base.OnPopItemCallbackJs;
import com.galvonex.oppobiz.base.OnPopItemSelectedListener;
import com.galvonex.oppobiz.data.PopMenuItemBean;
import com.galvonex.oppobiz.ui.HomePopMenuSelectWindow;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.ui.view.cn.qqtheme.framework.util.ConvertUtils;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.ui.AppInfoService;
import com.galvonex.web.utils.WebUrlUtils;
import com.galvonex.web.view.IWebControl;
import com.galvonex.web.view.IWebViewSelf;
import com.galvonex.web.view.SampleWebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A double tap on this fragment's home tab reaches onTabDoubleClick, which runs the load path
 * again.
 */
public class CustomLightAppFragment extends AbsWebHomeFragment implements ITabDoubleClick {

    /**
     * Built in onViewCreated from the activity and title bar, registered with BusProvider there
     * and unregistered in onDestroyView.
     */
    private AvatarChangeEventClient avatarChangeClient;

    /**
     * Read from the arguments in onCreateView, then used as the key for AppInfoService,
     * WebAppManager, the cached load setting and log lines.
     */
    protected String appId;
    /**
     * Created on the first loadLight that needs a setup request and reused after that, so its
     * pending flag carries over between loads.
     */
    private LightSetupFlow setupFlow;
    /**
     * Set only when setPopMenu gets a non-empty list; menu selections are ignored while it is
     * null.
     */
    private OnPopItemCallbackJs popItemCallback;
    /**
     * Built on the first title click after a non-empty menu arrives, then reused and refilled
     * through setItems.
     */
    private HomePopMenuSelectWindow popMenuWindow;

    protected int tabPosition;
    /**
     * Set to true at the end of loadLight. onResume and loadOnVisibility check it, but reload and
     * onTabDoubleClick do not.
     */
    protected volatile boolean loadStarted = false;
    /**
     * Set when the page sends a title through setTitleBarWrapper.
     */
    private volatile boolean titleLoaded;
    private RelativeLayout loadingLayout;
    private LottieAnimationView loadingAnimation;

    /**
     * 首页appInfo加载服务
     */
    private AppInfoService appInfoService = new AppInfoService();

    /**
     * A false isWebViewTitleBar returns the CustomNoTitleBarLightAppFragment subclass. Either way
     * the "appId" and "tabPosition" arguments are read back in onCreateView. For example,
     * newInstance(false, id, 2) gives the subclass with tabPosition 2.
     */
    public static CustomLightAppFragment newInstance(boolean isWebViewTitleBar, String appId, int tabPosition) {
        Bundle bundle = new Bundle();
        bundle.putString("appId", appId);
        bundle.putInt("tabPosition", tabPosition);
        CustomLightAppFragment fragment;
        if (isWebViewTitleBar) {
            fragment = new CustomLightAppFragment();
        } else {
            fragment = new CustomNoTitleBarLightAppFragment();
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initContent() {
        // The dropdown arrow stays hidden until setPopMenu receives a non-empty menu.
        titleBar.getHomeMainTitleHolder().setArrowVisibility(View.GONE);
        titleBar.getToolbar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DeviceTool counts clicks on the toolbar. The single-click callback reloads the
                // web view only when the count is above one, so a lone tap does nothing, and
                // onDoubleClick is left empty.
                DeviceTool.countClicks(v, 300, new DeviceTool.OnViewClickListener() {
                    @Override
                    public void onSingleClick(View v, int count) {
                        // 连续多次点击标题栏时触发
                        if (count > 1) {
                            getWebControl().getWebView().reload();
                        }
                    }

                    @Override
                    public void onDoubleClick(View v, int count) {
                    }
                });
            }
        });
    }

    /**
     * Walks from webHelper to the web control to the web view and asks WebUrlUtils about the
     * current URL. If any link is null or an exception is thrown, it returns true, so the loading
     * view is shown by default.
     */
    private boolean shouldShowLoading() {
        try {
            if (webHelper != null) {
                IWebControl webControl = webHelper.getWebControl();
                if (webControl != null) {
                    IWebViewSelf webView = webControl.getWebView();
                    if (webView != null) {
                        return WebUrlUtils.isMtpLoading(webView.getUrl());
                    }
                }
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("WebProgress", "CustomLightAppFragment.shouldShowLoading error: " + e.getMessage(), e);
        }
        return true;
    }

    public void showLoading() {
        YZJLog.error("WebProgress", "CustomLightAppFragment, progress showLoading:" + !(loadingLayout == null));
        // When the current URL does not call for the loading view, nothing is shown and the
        // animation is not started.
        if (!shouldShowLoading()) {
            YZJLog.error("WebProgress", "CustomLightAppFragment.showLoading: mtpLoading=false, skip showing loading");
            return;
        }
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (loadingAnimation != null) {
            // Each call reloads the animation asset and restarts it in a loop from progress 0, so
            // a repeated call does not resume a half-played run.
            loadingAnimation.setAnimation("mid_data.json");
            loadingAnimation.loop(true);
            loadingAnimation.setProgress(0f);
            loadingAnimation.playAnimation();
        }
    }

    public void hideLoading() {
        YZJLog.error("WebProgress", "CustomLightAppFragment, progress disMissLoading:" + !(loadingLayout == null));
        // Only the layout's visibility changes here; the null check covers calls made before
        // bindLoadingViews runs.
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * This is the only caller of loadLight, so every load entry point (onResume, loadOnVisibility,
     * reload, onTabDoubleClick) goes through it.
     */
    protected void ensureLoaded() {
        loadLight();
    }

    public void reload() {
        ensureLoaded();
    }

    public int getLayoutResId() {
        return R.layout.fag_custom_web;
    }

    @Override
    public String getScreenName() {
        FragmentActivity activity = getActivity();
        String screenName = "";

        // Inside the home activity, the name is the tab page template filled with the menu name
        // for tabPosition.
        if (FoldUtils.isHomeActivity(activity)) {
            return String.format(ScreenTitleConstants.tabPageTemplate, FoldUtils.getMenuTypeInfo(activity, tabPosition).getName());
        }
        String appIdTemp = appId;

        // Before onCreateView has set the appId field, the id is taken from the arguments instead.
        if (TextUtils.isEmpty(appIdTemp)) {

            if (getArguments() != null) {
                appIdTemp = getArguments().getString("appId");
            }
        }
        // Two ids each map to the fourth and third tab page names and one id maps to the second.
        // Any other id, or no id, gives an empty string.
        if ("11194".equals(appIdTemp) || "11604".equals(appIdTemp)) {
            screenName = ScreenTitleConstants.tabPageFourth;
        } else if ("11195".equals(appIdTemp) || "11605".equals(appIdTemp)) {
            screenName = ScreenTitleConstants.tabPageThird;
        } else if ("101091520".equals(appIdTemp)) {
            screenName = ScreenTitleConstants.tabPageSecond;
        }
        return screenName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = DataBindingUtil.inflate(inflater, getLayoutResId(), container, false).getRoot();
        // Adds 57 dp of bottom padding unless the app uses the custom home style without the
        // default tab bar.
        if (!AppPackageNameUtils.isCustomHomeStyle(mActivity) || AppPackageNameUtils.usesDefaultTabBar(mActivity)) {
            rootView.setPadding(0, 0, 0, DensityUtil.dip2px(mActivity, 57.0f));
        }
        // The arguments must be present, which newInstance guarantees by always setting them.
        appId = this.getArguments().getString("appId");
        tabPosition = this.getArguments().getInt("tabPosition");

        // newInstance never puts a "title" argument, so this only has an effect when a caller adds
        // one. It is applied after the title bar and view are set up.
        String title = this.getArguments().getString("title");
        initTitleBar2(rootView);
        initView(rootView);
        if (!TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        return rootView;
    }

    private void bindLoadingViews(View rootView) {
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_relative_ll);
        loadingAnimation = (LottieAnimationView) rootView.findViewById(R.id.loading_lottie_web);
    }
    /**
     * Finds the SampleWebView, gives it focus, passes it with appId to initWebView, then binds the
     * loading views. Until that binding happens, showLoading and hideLoading skip the layout
     * because of their null checks.
     */
    private void initView(View rootView) {
        SampleWebView webView = (SampleWebView) rootView.findViewById(R.id.wv_simple_webview);
        webView.requestFocus();
        initWebView(webView, appId, rootView);
        bindLoadingViews(rootView);
    }

    /**
     * Called from onHiddenChanged. It loads only when the fragment becomes visible and no load has
     * started yet.
     */
    protected void loadOnVisibility(boolean hidden) {
        if (!hidden && !loadStarted) {
            ensureLoaded();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These steps mirror the registrations in onViewCreated. The app is also removed from
        // WebAppManager under the same appId.
        EventBus.getDefault().unregister(this);
        BusProvider.unregister(avatarChangeClient);
        WebAppManager.getInstance().removeApp(appId);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first resume starts a load, because loadLight sets loadStarted.
        if (!loadStarted) {
            ensureLoaded();
        }
    }

    @Override
    public void onShowRepeat(Activity activity) {
        super.onShowRepeat(activity);
    }

    /**
     * When hybrid color eggs are enabled and a cached setting has TRUE as its first value, the
     * cached URL plus a suffix is loaded directly. Otherwise a setup request goes out only if the
     * flow is pending. For example, in personal space with cached URL u, this loads u#/intro.
     */
    private void loadLight() {
        if (AppPrefs.isHybridColorEggsEnable()) {
            Pair<Boolean, String> pair = AppPrefsCompat.getAppLoadSetting(appId);
            if (null != pair && pair.first == Boolean.TRUE) {
                // 直接使用缓存加载
                String url = UserPrefs.isPersonalSpace() ? "#/intro" : "";
                getWebControl().getWebView().loadUrl(pair.second + url);
            } else {
                // webview 的switch缓存没有, 直接进行配置请求
                if (setupFlow == null) {
                    String url = UserPrefs.isPersonalSpace() ? "#/intro" : "";
                    setupFlow = new LightSetupFlow(getWebControl().getFlowListener(), url);
                }
                // pending starts as true, so the first call sends a request. Clearing it before
                // the request makes later calls skip the request until onAvailable or onSetupError
                // sets it again.
                if (setupFlow.isPending()) {
                    setupFlow.setPending(false);
                    YZJLog.error("CustomLightAppFragment", "loadLight: setup 1");
                    loadAppInfo();
                }
            }
        } else {
            if (setupFlow == null) {
                String url = UserPrefs.isPersonalSpace() ? "#/intro" : "";
                setupFlow = new LightSetupFlow(getWebControl().getFlowListener(), url);
            }
            if (setupFlow.isPending()) {
                setupFlow.setPending(false);
                YZJLog.error("CustomLightAppFragment", "loadLight: setup 2");
                loadAppInfo();
            }
        }
        // This is set even when no request was sent because the flow was not pending.
        loadStarted = true;
    }

    /**
     * The app-info answer picks the path: a hybrid app goes to WebAppManager.setup with this
     * fragment, and an H5 app goes to setupH5. Both use setupFlow, which loadLight creates before
     * calling here.
     */
    private void loadAppInfo() {
        appInfoService.askAppInfo(appId, new AppInfoService.OnAppInfoListener() {
            @Override
            public void onAppInfoResult(boolean isHybrid, PortalModel appInfo, boolean isCustom) {
                WebLogHelper.logError(appId, "onSuccess: isHybrid= " + isHybrid);
                WebLogHelper.logError(appId, "Hybrid is " + isHybrid);
                if (isHybrid) {// 混合应用
                    WebAppManager.getInstance().setup(getActivity(), CustomLightAppFragment.this, appId, setupFlow, true);
                } else {// H5应用
                    WebAppManager.getInstance().setupH5(appId, setupFlow);
                }
            }
        });
    }

    /**
     * The setup callbacks set pending again after a success or an error, onStop2 starts setup
     * again through setupWithFlags, and needsMtpTab always answers true.
     */
    private class LightSetupFlow extends HybridH5SetupFlow {
        private boolean pending = true;
        private IAppItem currentItem;

        public LightSetupFlow(DefaultSetupFlow.OnFlowListener listener, String arg) {
            super(listener, arg);
        }

        public boolean isPending() {
            return pending;
        }

        public void setPending(boolean pending) {
            this.pending = pending;
        }

        @Override
        public void onAvailable(IAppItem dataItem) {
            super.onAvailable(dataItem);
            this.currentItem = dataItem;
            // This lets the next loadLight send a fresh app-info request.
            pending = true;
            WebLogHelper.logByConfig("LightFragment.onAvailable dataItem=" + dataItem);
        }

        @Override
        public void onSetupError(int code, String message, IAppItem dataItem) {
            super.onSetupError(code, message, dataItem);

            // Setting pending on failure as well lets a later reload, tab double-click or first
            // resume try again.
            pending = true;
            WebLogHelper.logByConfig("LightFragment.onSetupError dataItem=" + dataItem);
        }

        @Override
        public void onStop2() {
            super.onStop2();

            // This passes the outer setupFlow field, which is the same instance as this flow, with
            // both trailing flags set to true.
            WebAppManager.getInstance().setupWithFlags(getActivity(), CustomLightAppFragment.this, appId,
                    setupFlow, true, true);
        }

        @Override
        public boolean needsMtpTab() {
            return true;
        }
    }

    /**
     * 接收网页设置的首页标题栏参数
     */
    private IWebViewTitleBarHomeMain iWebViewTitleBar = new IWebViewTitleBarHomeMain() {
        @Override
        public void setTitleBarWrapper(DefHomeMainTitleBarWrapper wrapper) {
            // A wrapper that arrives while the activity is missing or finishing is dropped.
            // Otherwise all title bar changes are posted to the UI thread.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Each section is applied only when it is non-null, so one wrapper can update
                    // any subset of title, first button and second button.
                    if (null != wrapper.title) {
                        titleBar.setTitle(wrapper.title.text);
                        titleLoaded = true;
                    }
                    if (null != wrapper.firstRight) {
                        titleBar.getHomeMainTitleHolder().setFirstRightTabVisibility(wrapper.firstRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolder().setFirstRightClickListener(wrapper.firstRight.clickListener);
                        // The page's unread count is applied first, then forced to 0 when the
                        // button is hidden.
                        titleBar.getHomeMainTitleHolder().setFirstRightBadge(wrapper.firstRight.unReadCount);
                        if (!wrapper.firstRight.visible) {
                            //如果不显示角标要去掉角标数字
                            titleBar.getHomeMainTitleHolder().setFirstRightBadge(0);
                        }
                        // The icon is Base64-decoded into a bitmap. An empty string leaves the
                        // current icon alone.
                        if (!TextUtils.isEmpty(wrapper.firstRight.iconBase64)) {
                            try {
                                Bitmap firstBitmap = decodeBase64Icon(wrapper.firstRight.iconBase64);
                                titleBar.getHomeMainTitleHolder().setFirstRightBitmap(firstBitmap);
                            } catch (IllegalArgumentException e) {
                                // An invalid icon string keeps the current icon.
                            }
                        }
                    }
                    if (null != wrapper.secondRight) {
                        titleBar.getHomeMainTitleHolder().setSecondRightTabVisibility(wrapper.secondRight.visible ? View.VISIBLE : View.GONE);
                        titleBar.getHomeMainTitleHolder().setSecondRightClickListener(wrapper.secondRight.clickListener);
                        // Same order as the first button: visibility, click listener and badge,
                        // with the badge cleared when the button is hidden.
                        titleBar.getHomeMainTitleHolder().setSecondRightBadge(wrapper.secondRight.unReadCount);
                        if (!wrapper.secondRight.visible) {
                            //如果不显示角标要去掉角标数字
                            titleBar.getHomeMainTitleHolder().setSecondRightBadge(0);
                        }
                        if (!TextUtils.isEmpty(wrapper.secondRight.iconBase64)) {
                            try {
                                Bitmap secondBitmap = decodeBase64Icon(wrapper.secondRight.iconBase64);
                                titleBar.getHomeMainTitleHolder().setSecondRightBitmap(secondBitmap);
                            } catch (IllegalArgumentException e) {
                                // An invalid icon string keeps the current icon.
                            }
                        }
                    }
                }
            });
        }
    };

    /**
     * Package-private hook that reapplies the title bar's status bar mode.
     */
    void refreshTitleBar() {
        titleBar.applyStatusBarMode();
    }

    /**
     * Empty delegate that onViewCreated passes to the web control along with the other two.
     */
    private IHomeTabBadgeDelegate tabBadgeDelegate = new IHomeTabBadgeDelegate() {

    };

    /**
     * Uses Base64.DEFAULT. Base64.decode throws IllegalArgumentException on malformed input, and
     * the callers catch that.
     */
    private Bitmap decodeBase64Icon(String iconString) {
        byte[] iconByte = Base64.decode(iconString, Base64.DEFAULT);
        return ConvertUtils.toBitmap(iconByte);
    }

    /**
     * Skips the loadStarted check. With a cached setting this reloads the cached URL every time;
     * otherwise it sends a request only while the flow is pending.
     */
    @Override
    public void onTabDoubleClick() {
        ensureLoaded();
    }

    /**
     * Being sticky, the latest unread event is delivered as soon as onViewCreated registers, on
     * the main thread. The count is shown only while the activity is alive and the title icon
     * exists.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            if (event != null && titleBar.getTitleIcon() != null) {
                this.showBadgeCount(event.mUnReadCount);
            }
        }
    }

    /**
     * The same list object is given to the pop window's constructor, so it is refilled in place
     * and never replaced.
     */
    private List<PopMenuItemBean> popMenuItems = new ArrayList<>();
    private OnPopItemSelectedListener popItemSelectedListener = new OnPopItemSelectedListener() {
        @Override
        public void onItemSelected(PopMenuItemBean bean) {
            // Forwards the item's callback id to the page and sets the item's title as the bar
            // title. Both happen only once setPopMenu has stored a callback.
            if (popItemCallback != null) {
                popItemCallback.onItemCallback(bean.getCallbackId());
                titleBar.setTitle(bean.getTitle());
            }
        }
    };
    private IHomePopMenuDelegate homePopMenuDelegate = new IHomePopMenuDelegate() {
        @Override
        public void setPopMenu(List<PopMenuItemBean> menuItems, OnPopItemCallbackJs callback) {
            // A non-empty menu shows the arrow and makes a title click open the dropdown. An empty
            // menu hides the arrow and replaces the title listener with one that does nothing.
            if (menuItems.size() > 0) {
                titleBar.getHomeMainTitleHolder().setArrowVisibility(View.VISIBLE);
                titleBar.setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //初始化弹框
                        if (popMenuWindow == null) {
                            popMenuWindow = new HomePopMenuSelectWindow(getActivity(), popMenuItems, popItemSelectedListener);
                            // Closing the window plays the arrow's close animation, matching the
                            // open animation started on each click.
                            popMenuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                @Override
                                public void onDismiss() {
                                    titleBar.getHomeMainTitleHolder().getArrowView().startAnimation(TitleBarTools.getArrowCloseAnimation());
                                }
                            });
                        }
                        //点击时执行启动动画
                        titleBar.getHomeMainTitleHolder().getArrowView().startAnimation(TitleBarTools.getArrowOpenAnimation());
                        popMenuWindow.showAsDropDown(titleBar);

                        // On an unfolded device the content width is set to the title bar's
                        // measured width, and left alone while that width is still 0.
                        if (FoldUIConfigUtils.isUnfolded(getActivity())
                                && popMenuWindow.getContentView() != null
                                && popMenuWindow.getContentView().getLayoutParams() != null) {
                            if (titleBar.getMeasuredWidth() != 0) {
                                popMenuWindow.getContentView().getLayoutParams().width = titleBar.getMeasuredWidth();
                            }
                        }
                    }
                });
                // The list is refilled in place rather than replaced, because an existing window
                // was constructed with this list. It also receives setItems.
                popMenuItems.clear();
                popMenuItems.addAll(menuItems);
                if (popMenuWindow != null) {
                    popMenuWindow.setItems(menuItems);
                }
                // The callback is replaced only for a non-empty menu; an empty menu keeps the
                // previous one.
                popItemCallback = callback;
            } else {
                titleBar.getHomeMainTitleHolder().setArrowVisibility(View.GONE);
                titleBar.setTitleClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 无菜单时点击标题不做处理
                    }
                });
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Light status bar mode is reapplied each time the tab is shown, then the first load
        // starts if it has not yet.
        if (!hidden) {
            BarUtils.setStatusBarLightMode(getActivity(), true);
        }
        loadOnVisibility(hidden);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Dispatching these delegates lets the page's calls reach the title bar, badge and pop
        // menu handlers.
        getWebControl().get().dispatch(iWebViewTitleBar);
        getWebControl().get().dispatch(tabBadgeDelegate);
        getWebControl().get().dispatch(homePopMenuDelegate);
        // Registering here delivers any stored sticky WorkBenchUnReadEvent, using the title bar
        // built in onCreateView.
        EventBus.getDefault().register(this);
        this.avatarChangeClient = new AvatarChangeEventClient(getActivity(), titleBar);
        BusProvider.register(avatarChangeClient);
    }
}
