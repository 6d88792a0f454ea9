/*
 * Shows a native workbench screen: a four-column grid of common apps with an image banner as its
 * header, both fed by LocalPortalViewModel LiveData. onCreateView builds the views once, wires the
 * observers, then asks the view model for stored apps and banner before fetching remote copies.
 * Remote fetching repeats on every resume and whenever the fragment is shown again. App and banner
 * taps become a small JSON object that openAppFromJson routes to the router, a stored app or a web
 * page. A main-looper handler re-runs the web app setup for id 101091520 every hour until
 * onDestroy stops it.
 */
package com.galvonex.ui.fragment.app;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.ui.activity.ChangeThemeActivity;
import com.melvenix.android.ui.fragment.ITabDoubleClick;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.BusProvider;
import com.melvenix.client.databinding.FagLocalWorkBenchBinding;
import com.melvenix.client.databinding.WorkbenchLocalBannerBinding;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.DefaultSetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.HybridH5SetupFlow;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.WebAppManager;
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.item.IAppItem;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AvatarChangeEvent;
import com.ocrm.im.R;
import com.squareup.otto.Subscribe;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func_skin.SkinMMKV;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.framework.router.CommonRouter;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newWorkbench.adapter.BannerImagerAdapter;
import com.galvonex.newWorkbench.model.AdResponseBean;
import com.galvonex.newWorkbench.model.WorkbenchBannerBean;
import com.galvonex.portal.local.LocalPortalViewModel;
import com.galvonex.ui.adapter.WorkbenchLocalAdapter;
import com.galvonex.ui.model.WorkbenchAppModel;
import com.galvonex.ui.view.banner.Banner;
import com.galvonex.ui.view.banner.IndicatorView;
import com.galvonex.utils.DarkGuideMMKV;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.helper.WebLogHelper;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebFragment;
import com.galvonex.web.ui.WebParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作台页面
 *
 * <p>以原生方式实现工作台</p>
 */
public class WorkbenchLocalFragment extends BaseFragmentHomeMainFeature implements ITabDoubleClick {

    /**
     * Obtained in onCreateView, so the lifecycle callbacks that use it assume the view has been
     * created at least once.
     */
    private LocalPortalViewModel viewModel;

    private RecyclerView recyclerView;
    // banner相关
    private View bannerView;
    private Banner banner;

    private WorkbenchLocalAdapter adapter;
    private BannerImagerAdapter bannerAdapter;

    /**
     * Holds only the banner entries whose time window contained the current time at the last
     * banner update; it is replaced, not cleared, on each update.
     */
    private List<AdResponseBean> adResponses = new ArrayList<>();
    /**
     * A separate subscriber registered on the bus next to the fragment itself; it handles avatar
     * change events.
     */
    private EventClass eventHandler = new EventClass();

    /**
     * Cached so that a later onCreateView returns the same view tree instead of inflating and
     * wiring everything again.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both subscribers are registered here and unregistered in onDestroy, so they stay on the
        // bus for the whole fragment lifetime, not just while a view exists.
        BusProvider.register(this);
        BusProvider.register(eventHandler);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // On a repeat call the existing tree is returned unchanged; none of the setup or load
        // calls below run again.
        if (rootView != null) {
            return rootView;
        }
        rootView = FagLocalWorkBenchBinding.inflate(inflater, container, false).getRoot();
        viewModel = LocalPortalViewModel.Companion.obtain(this);
        initTitleBar2(rootView);
        initTitleBar();
        // initView must come before initBanner, because initBanner adds the header and click
        // listener to the adapter created here.
        initView(rootView);
        initBanner();
        // Observers are attached before the load and fetch calls below, so their results reach
        // onCommonAppsChanged and onBannerDataChanged.
        observeViewModel();
        loadWorkbenchApp();
        showThemeGuideDialog();

        // Stored data is requested first for a quick first display; the remote fetches that follow
        // then push fresher lists through the same LiveData.
        viewModel.loadLocalCommonApps();
        viewModel.loadLocalBanner();
        viewModel.fetchRemoteCommonApps();
        viewModel.fetchRemoteBanner();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.unregister(this);
        BusProvider.unregister(eventHandler);
        // Drops the pending hourly message so the refresh loop started in loadWorkbenchApp stops
        // with the fragment.
        handler.removeMessages(1);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only a change to visible triggers a refresh; hiding the fragment does nothing.
        if (!hidden) {
            viewModel.fetchRemoteCommonApps();
            viewModel.fetchRemoteBanner();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        viewModel.fetchRemoteCommonApps();
        viewModel.fetchRemoteBanner();
    }

    @Override
    protected void initContent() {
    }

    private void initTitleBar() {
        // A zero-height top space together with the three hidden parts leaves the inherited title
        // bar taking no visible room.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0);
        titleBar.setTopSpaceLayoutParams(params);
        titleBar.setArrowVisibility(View.GONE);
        titleBar.getHomeMainTitleHolder().getTitleView().setVisibility(View.GONE);
        titleBar.getToolbar().setVisibility(View.GONE);
    }

    private void initView(@NonNull View rootView) {
        recyclerView = rootView.findViewById(R.id.recycleview);

        adapter = new WorkbenchLocalAdapter();
        // Stable ids let the grid keep item views across setNewData calls.
        adapter.setHasStableIds(true);

        // Four columns, so for example eight items fill two full rows.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        if (recyclerView.getItemAnimator() != null) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator())
                    .setSupportsChangeAnimations(false);
        }
        // Removing the animator entirely means item updates apply with no animation at all, which
        // goes further than the change-animation switch just above.
        recyclerView.setItemAnimator(null);
    }

    private void initBanner() {
        // Inflated without a parent and added as the adapter header, so the banner scrolls
        // together with the app grid.
        bannerView = WorkbenchLocalBannerBinding
                .inflate(LayoutInflater.from(getContext()), null, false)
                .getRoot();
        LinearLayout container = (LinearLayout) bannerView;
        adapter.addHeaderView(container);
        adapter.setOnItemClickListener((apt, view, position) -> {
            onAppItemClick(apt, view, position);
        });
        banner = bannerView.findViewById(R.id.banner);
        // Unselected dots are gray and the selected dot takes the app's common green.
        IndicatorView indicatorView = new IndicatorView(getActivity())
                .setNormalColor(Color.GRAY)
                .setSelectedColor(banner.getContext().getColor(R.color.v10_green_common_2));
        banner.setIndicator(indicatorView);
        bannerAdapter = new BannerImagerAdapter();
        bannerAdapter.setOnItemClickListener((apt, view, position) -> {
            onBannerItemClick(apt, view, position);
        });
        banner.setAdapter(bannerAdapter);
    }

    /**
     * Both observers use the fragment as lifecycle owner, so updates stop when the fragment is
     * destroyed.
     */
    private void observeViewModel() {
        //常用应用
        viewModel.getCommonAppsLiveData()
                .observe(this,
                        list -> onCommonAppsChanged(list));
        //图片
        viewModel.getBannerLiveData()
                .observe(this, bean -> {
                    onBannerDataChanged(bean);
                });
    }

    private void showThemeGuideDialog() {
        final DarkGuideMMKV darkGuide = DarkGuideMMKV.INSTANCE;
        // The flag is set before the theme check, so the guide is offered at most once: a user who
        // has already chosen a theme never sees it, even later.
        if (darkGuide.isShowDarkGuide()) {
            return;
        }
        darkGuide.setShowDarkGuide(true);
        boolean isAppointUser = SkinMMKV.INSTANCE.hasChooseThemeIndex();
        if (!isAppointUser) {
            final FragmentActivity activity = requireActivity();
            // Only the setting button has a listener, and it opens the theme screen; the cancel
            // button passes null.
            DialogFactory.createNormalDialogWithTitle(activity, activity.getString(
                    R.string.theme_guide_dialog_title),
                    activity.getString(R.string.theme_guide_dialog_content),
                    activity.getString(R.string.theme_guide_dialog_cancel),
                    null,
                    activity.getString(R.string.theme_guide_dialog_setting),
                    new MyDialogBase.onBtnClickListener() {
                        @Override
                        public void onBtnClick(View v) {
                            ChangeThemeActivity.start(activity);
                        }
                    });
        }
    }

    private void onAppItemClick(BaseQuickAdapter adapter, View view, int i) {
        // The position is read through this fragment's grid adapter, not the adapter argument.
        final WorkbenchAppModel item = (WorkbenchAppModel) this.adapter.getItem(i);
        try {
            JSONObject obj = new JSONObject();
            obj.put("appId", item.getAppId());
            // The id 101091520 is tracked under a fixed label instead of its own name, opens with
            // a fixed query and fragment, gets an empty title and clears the portal badge and tip
            // held by the view model.
            if ("101091520".equals(item.getAppId())) {
                obj.put("urlParam",
                        "?ref=index&isNavHidden=true&isknow&foldOpenType=0#app-setting");
                obj.put("appName", "");
                this.viewModel.setPortalAppBadge("");
                this.viewModel.setPortalAppTip("");
                SensorsManager.WorkBenchAppClick.trackWorkbenchAppClick("全部应用", item.getAppId());
            } else {
                SensorsManager.WorkBenchAppClick.trackWorkbenchAppClick(item.getAppName(), item.getAppId());
                obj.put("appName", item.getAppName());
            }
            // The object is serialized and parsed again in openAppFromJson; any JSONException here
            // is swallowed and the tap does nothing.
            openAppFromJson(obj.toString());
        } catch (JSONException e) {
            // nothing
        }
    }

    private void onBannerItemClick(BaseQuickAdapter adapter, View view, int i) {
        AdResponseBean item = (AdResponseBean) bannerAdapter.getItem(i);
        // A missing entry or one without a link does nothing; otherwise the link is sent with an
        // empty appId, so openAppFromJson takes its empty-appId branch.
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.getLinkUrl())) {
            return;
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("appId", "");
            obj.put("urlParam", item.getLinkUrl());
            openAppFromJson(obj.toString());
        } catch (Exception e) {
            // nothing
        }
    }

    private void onCommonAppsChanged(@Nullable List<WorkbenchAppModel> commonAppBeans) {
        YZJLog.debugDefault(
                "WorkbenchLocalFragment#commonAppBeans:" + commonAppBeans.size());
        // Appends the view model's portal entry to the list it receives, so that entry is always
        // the last grid cell; for example seven apps become eight items.
        commonAppBeans.add(viewModel.newPortalApp());
        adapter.setNewData(commonAppBeans);
    }

    private void onBannerDataChanged(@Nullable WorkbenchBannerBean bean) {
        if (bean == null) {
            return;
        }
        List<AdResponseBean> tempList = bean.getAdResponses();
        long currentTime = System.currentTimeMillis();
        adResponses = new ArrayList<>();
        // Both bounds are inclusive: with start 1000 and end 2000, a current time of exactly 2000
        // keeps the entry, while 2001 drops it.
        for (AdResponseBean node : tempList) {
            long startTime = node.getStartTime();
            long endTime = node.getEndTime();
            if (currentTime >= startTime && currentTime <= endTime) {
                adResponses.add(node);
            }
        }
        // With no entry in its window, the banner's visibility and its adapter data are left as
        // they were.
        if (adResponses.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            bannerAdapter.setNewData(adResponses);
        }
    }

    // 每小时刷新一次工作台应用
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Each run removes any pending copy before posting the next, so at most one refresh is
            // queued; 60 * 60 * 1000 is 3,600,000 ms, one hour.
            if (msg.what == 1) {
                WebAppManager
                        .getInstance()
                        .setupLatest("101091520", null, getActivity());
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
            }
        }
    };

    @Override
    public void onTabDoubleClick() {
    }

    private void loadWorkbenchApp() {
        // The extra parameter is "#/intro" when the workbench intro preference is set and an empty
        // string otherwise.
        WorkBenchSetupFlow workBenchSetupFlow = new WorkBenchSetupFlow(
                null,
                UserPrefs.isShowWorkbenchIntro() ? "#/intro" : "");
        WebAppManager.getInstance().setup(
                null, this, "101091520", workBenchSetupFlow, true);
        // Starts the hourly loop that handleMessage keeps going until onDestroy removes the
        // message.
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 60 * 60 * 1000);
    }

    /**
     * Keeps the parent's setup behaviour and adds a log line after a successful or failed setup,
     * with the app item in it.
     */
    private static class WorkBenchSetupFlow extends HybridH5SetupFlow {

        public WorkBenchSetupFlow(DefaultSetupFlow.OnFlowListener onFlowListener,
                String extParam) {
            super(onFlowListener, extParam);
        }

        @Override
        public void onAvailable(IAppItem iAppItem) {
            super.onAvailable(iAppItem);
            WebLogHelper.logByConfig("WorkBenchFragment.onAvailable dataItem=" + iAppItem);
        }

        @Override
        public void onSetupError(int i, String s, IAppItem iAppItem) {
            super.onSetupError(i, s, iAppItem);
            WebLogHelper.logByConfig("WorkBenchFragment.onSetupError dataItem=" + iAppItem);
        }
    }

    /**
     * Routing: an empty appId goes to the router when the scheme is gardavex, otherwise to a web
     * fragment. 900001 with a url goes to a web fragment. Any other id goes to the stored app if
     * one is found, else to a web fragment with the same params.
     */
    private void openAppFromJson(String appJson) {
        try {
            JSONObject obj = new JSONObject(appJson);
            // optString yields an empty string for missing keys, and showMenu defaults to true
            // when absent.
            String appName = obj.optString("appName");
            String urlParam = obj.optString("urlParam");
            String appId = obj.optString("appId");
            String orientation = obj.optString("orientation");
            boolean showMenu = obj.optBoolean("showMenu", true);

            // An empty name becomes a null title, and 10001 is the request code that is also
            // passed to openAppSimple below.
            WebParams.Builder params = new WebParams.Builder()
                    .setTitle(TextUtils.isEmpty(appName) ? null : appName)
                    .setUrlParams(urlParam)
                    .setShowMenu(showMenu)
                    .setOrientation(orientation)
                    .setStartReqCode(10001);

            //appId不为空.
            if (!TextUtils.isEmpty(appId)) {
                params.setAppId(appId);
            }

            // An empty urlParam parses to a Uri with no scheme, so it never equals "gardavex" and
            // falls to the web fragment.
            Uri parse = Uri.parse(TextUtils.isEmpty(urlParam) ? "" : urlParam);
            // cloudhub打开方式
            if (TextUtils.isEmpty(appId)) {
                // A banner link whose scheme is gardavex goes through the router; any other link,
                // such as an http one, opens in a web fragment on the right side of the fold
                // layout tagged homeMain.
                if (TextUtils.equals("gardavex", parse.getScheme())) {
                    CommonRouter.route(mActivity,
                            urlParam).navigate();
                } else {
                    // 外部连接 打开方式
                    LightAppUIHelper.startFoldPage(
                            mActivity,
                            new FoldJumpBean(WebFragment.class, null).setLeft(false)
                                    .setFoldTag("homeMain"),
                            params);
                }
            } else {
                if (TextUtils.isEmpty(appId) && !TextUtils.isEmpty(urlParam) && urlParam != null
                        && urlParam.startsWith("http")) {
                    LightAppUIHelper.startFoldPage(
                            mActivity,
                            new FoldJumpBean(WebFragment.class, null).setLeft(false)
                                    .setFoldTag("homeMain"),
                            params);
                } else if ("900001".equals(appId) && !TextUtils.isEmpty(urlParam)) {
                    LightAppUIHelper.startFoldPage(
                            mActivity,
                            new FoldJumpBean(WebFragment.class, null).setLeft(false)
                                    .setFoldTag("homeMain"),
                            params);
                } else {
                    // When no stored app matches the id, the same web fragment params are used as
                    // a fallback; otherwise the stored model is opened with the name, url,
                    // orientation and request code 10001.
                    PortalModel portalModel = new XTAppChooseDaoHelper("").getApp(appId);
                    if (portalModel == null) {
                        LightAppUIHelper.startFoldPage(
                                mActivity,
                                new FoldJumpBean(WebFragment.class, null).setLeft(false)
                                        .setFoldTag("homeMain"),
                                params);
                    } else {
                        AppOperationsUtil.openAppSimple(
                                mActivity, portalModel, urlParam, appName, orientation, 10001,
                                false);
                    }
                }
            }
        } catch (JSONException e) {
            // nothing
        }
    }

    private class EventClass {

        @Subscribe
        public void onEvent(final AvatarChangeEvent avatarChangeEvent) {
            // Reloads the current user's photo at size spec 180 into the title bar icon, showing
            // the default person image while it loads.
            String backgroundUrl = ImageLoaderUtils.addSpecToUrl(
                    Me.get().photoUrl, 180);
            ImageLoaderUtils.loadImageSized(
                    getActivity(), backgroundUrl,
                    titleBar.getTitleIcon(),
                    R.drawable.common_img_people, false);
        }
    }
}
