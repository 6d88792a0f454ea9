/*
 * Shows the app tab as a RecyclerView of section entities built from the flat portalModels list,
 * in one of four Mode values that pair a flat or tag-grouped layout with viewing or editing. Apps
 * reach portalModels through showApps, the IAppAdView callback of the XtAppPresenter created here,
 * or through XtAppChooseModel when UserPrefs reports a custom app list, and local broadcasts start
 * the same reload. Every layout or edit change goes through switchMode, which decides rebuilds and
 * edit-bar animations from the old mode before storing the new one. Edits are saved in
 * confirmEdit, and long-press hides an app on the server, then locally.
 */
package com.melvenix.android.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvenix.android.config.ScreenTitleConstants;
import com.melvenix.android.dao.XTAppChooseDaoHelper;
import com.melvenix.android.data.entity.AppSortedEntity;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.CommonAdPrefs;
import com.melvenix.android.data.prefs.TeamPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.compat.UserPrefsCompat;
import com.melvenix.android.image.ImageLoaderUtils;
import com.melvenix.android.service.binderpool.BinderPool;
import com.melvenix.android.service.webview.IRemoteWebView;
import com.melvenix.android.service.webview.IRemoteWebViewListener;
import com.melvenix.android.ui.UIutils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.ui.abstractview.IAppAdView;
import com.melvenix.android.ui.activity.AppOperatorActivity;
import com.melvenix.android.ui.activity.appstore.NormalAppCenterActivity;
import com.melvenix.android.ui.adapter.AppSortedSectionAdapter;
import com.melvenix.android.ui.adapter.app.AppSortedAdapter;
import com.melvenix.android.ui.homemain.BaseFragmentHomeMainFeature;
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog;
import com.melvenix.android.ui.model.AuthorityModel;
import com.melvenix.android.ui.model.XtAppChooseModel;
import com.melvenix.android.ui.view.AppBannerContainer;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.android.ui.viewmodel.XtAppPresenter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.AppOperationsUtil;
import com.melvenix.android.util.SchemeUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.melvenix.android.util.compat.TrackUtilCompat;
import com.dornemex.eas.eclite.message.openserver.OpenResponse;
import com.dornemex.eas.eclite.model.AppcenterModel;
import com.dornemex.eas.eclite.model.CommonAd;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.eas.eclite.support.net.NetInterface;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.async.AsynCallback;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.dornemex.emp.net.message.mcloud.AppDelFromUserRequest;
import com.dornemex.emp.shell.module.ShellSPConfigModule;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.WorkBenchUnReadEvent;
import com.ocrm.im.R;
import com.galvonex.account.util.AccountUtil;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.ui.titlebar.TitleBarTools;
import com.galvonex.utils.dialog.DialogFactory;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页 - 应用页面
 */
public class XTApplicationFragment extends BaseFragmentHomeMainFeature implements IAppAdView, View.OnClickListener {

    /**
     * Checked once in onCreateView; its callback stores the app-manager answer in TeamPrefs and
     * refreshes the store button.
     */
    private AuthorityModel authorityModel;
    private RecyclerView appList;
    private View editBar;

    /**
     * Created in initBannerHeader from onViewCreated, then driven by the pause, resume and destroy
     * callbacks.
     */
    private AppBannerContainer bannerContainer;
    private View localHeaderView;
    /**
     * Flat backing list of every app shown. showApps refills it, a successful hide removes from
     * it, and every section rebuild in switchMode reads from it, so it must match what the adapter
     * shows.
     */
    private List<PortalModel> portalModels;
    private TitleBar titleBar2;
    /**
     * The host activity cast in setupEditBar; switchMode skips edit-bar animation while it is
     * null, and logFooterState reaches the footer menu through it.
     */
    private IDragGridView dragGridView;
    private TextView settingText;
    private AppSortedAdapter adapter;
    /**
     * Used only by saveDefaultApp to record hidden default apps.
     */
    private XTAppChooseDaoHelper daoHelper;

    /**
     * Mode currently shown. switchMode compares the requested mode with this old value to choose
     * rebuilds and animations, and overwrites it only at the end.
     */
    private XTApplicationFragment.Mode mode;

    /**
     * Loads apps in the custom app list case, both on view creation and on refresh broadcasts.
     */
    private XtAppChooseModel chooseModel;

    /**
     * Created in onCreateView with this fragment as its ad view; reloads in the non-custom case
     * and is destroyed in onDestroy.
     */
    private XtAppPresenter presenter;

    /**
     * 是否直接在首页显示，而非工作列表
     */
    private boolean isHomeMain = false;

    /**
     * 工作台模式：显示返回按钮，且不切换左侧模式图标
     */
    private boolean isWorkTabMode = false;


    /**
     * Makes groupByTagId request a panel refresh only on its first call per fragment instance.
     */
    private boolean firstLoad = true;

    public XTApplicationFragment() {
        authorityModel = new AuthorityModel();
        portalModels = new ArrayList<>();
        chooseModel = new XtAppChooseModel();
        firstLoad = true;
        // Starting at NORMAL_MODE_NORMAL means the first switchMode call from onViewCreated
        // rebuilds items for either normal target.
        mode = Mode.NORMAL_MODE_NORMAL;
    }

    @Override
    public String getScreenName() {
        return ScreenTitleConstants.tabPageSecond;
    }

    /**
     * Sets the home-main title and its first right button, which runs plusClickListener; the
     * button is hidden for a custom app list.
     */
    @Override
    protected void initContent() {
        // 首页应用tab
        setupEditBar();
        titleBar.setTitle(FlutterMultiLangModel.getFormattedText("app_tab_all", null));
        titleBar.getHomeMainTitleHolder().setFirstRightClickListener(plusClickListener);
        titleBar.getHomeMainTitleHolder().setFirstRightTabVisibility(View.VISIBLE);
        if (UserPrefs.isCustomAppList()) {
            titleBar.getHomeMainTitleHolder().setFirstRightTabVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Sticky main-thread EventBus handler, registered only in home-main mode; as a sticky
     * subscriber it also gets the latest unread event on registration, so the count shows at once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBadgeEvent(WorkBenchUnReadEvent event) {
        // 防止fragment已经退出的时候还进来
        if (getActivity() == null || getActivity().isFinishing() ) {
            return;
        }
        // showBadgeCount runs only when the title bar and its title icon exist.
        if (event != null && titleBar != null && titleBar.getTitleIcon() != null) {
            showBadgeCount(event.mUnReadCount);
        }
    }

    /**
     * Handles the edit bar's done button, the sorted/normal toggle and the settings text. The
     * toggle only flips between the two edit modes and does nothing in a viewing mode.
     */
    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.tv_done) {
            confirmEdit();
        } else if (id == R.id.tv_sorted_display) {
            switch (mode) {
                case SORTED_MODE_EDIT:
                    switchMode(Mode.NORMAL_MODE_EDIT);
                    break;
                case NORMAL_MODE_EDIT:
                    switchMode(Mode.SORTED_MODE_EDIT);
                    break;
                default:
                    break;
            }
        } else if (id == R.id.tv_app_setting) {
            // Opens the light app with this fixed id through LightAppUIHelper.
            LightAppUIHelper.startWebByAppId(getActivity(), "10661");
        }
    }

    /**
     * Builds the presenter before onViewCreated uses it, and registers the receiver for three
     * local actions; onDestroy unregisters it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fag_app_local_main, container, false);
        presenter = new XtAppPresenter();
        presenter.setAdView(this);
        //注册广播
        IntentFilter filter = new IntentFilter("define_change_cust_applist");
        filter.addAction("force_refresh_app_list");
        filter.addAction("action_query_app_list");

        LocalBroadcastManager.getInstance(mActivity)
                .registerReceiver(refreshReceiver, filter);
        // The authority result is saved to TeamPrefs before refreshStoreButton reads it, so the
        // button label matches the stored rights.
        authorityModel.checkAppAuthority(new AuthorityModel.ICallback() {
            @Override
            public void hasAppAuthoritySuccess(boolean isApp) {
                TeamPrefs.setAppManager(isApp);
                refreshStoreButton();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (refreshReceiver != null && mActivity != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(refreshReceiver);
        }
        bannerContainer.pauseBanner();
    }

    /**
     * Unregisters from EventBus only in home-main mode, matching the single register call in
     * onViewCreated.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (isHomeMain) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * When the tab shows again, reports a track event and reapplies the title and status bar
     * colour of the title bar in use: the shared titleBar in home-main mode, titleBar2 otherwise.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            TrackUtil.reportSimpleEvent("bottombar_app");
            // 首页应用tab
            if (isHomeMain) {
                if (titleBar != null) {
                    titleBar.setTitle(FlutterMultiLangModel.getFormattedText("app_tab_all", null));
                    UIutils.setStatusBarColorSkinNonFold(getActivity(),R.color.transparent,false);
                }
            } else {
                if (titleBar2 != null) {
                    titleBar2.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_tab_all", null));
                    UIutils.setStatusBarColorRes(getActivity(), R.color.bg1);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        bannerContainer.stopBanner();
    }

    /**
     * Restarts the banner stopped in onPause and reapplies the store button label in case the
     * app-manager flag changed.
     */
    @Override
    public void onResume() {
        super.onResume();
        bannerContainer.resumeBanner();
        refreshStoreButton();

    }

    @Override
    public void renderToast(String msg) {
        ToastUtils.showShortToastText(mActivity, msg);
    }

    /**
     * The ads go to the banner; null (no ads) hides it.
     */
    @Override
    public void showAds(List<CommonAd> ads) {
        bannerContainer.setItems(ads);
    }

    /**
     * The apps become the backing list, and the sections are rebuilt for the current mode.
     */
    @Override
    public void showApps(List<AppcenterModel> apps) {
        // portalModels becomes the concatenation of every AppcenterModel's apps in order.
        // switchMode with the unchanged mode then rebuilds items only in the two viewing modes; in
        // an edit mode the current items stay until edit ends.
        portalModels.clear();
        for (AppcenterModel model : apps) {
            portalModels.addAll(model.apps);
        }
        switchMode(mode);
    }

    /**
     * Reads the two display flags, sets up the title bar, starts the first load, then creates the
     * adapter and its listeners, picks the starting mode from the stored sorted flag and attaches
     * the banner header.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            isWorkTabMode = getArguments().getBoolean("isWorkTabMode", false);
            isHomeMain = getArguments().getBoolean("isHomeMain", false);
        }
        daoHelper = new XTAppChooseDaoHelper("");
        bindViews(view);
        // In home-main mode the shared titleBar is shown, titleBar2 hidden and badge events
        // subscribed; otherwise titleBar2 alone is used.
        if (isHomeMain) {// 首页应用tab
            initTitleBar2(view);
            titleBar2.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            UIutils.setStatusBarColorSkinNonFold(getActivity(),R.color.transparent,false);
            EventBus.getDefault().register(this);
        } else {
            initTitleBar();
            titleBar2.setVisibility(View.VISIBLE);
        }
        // A custom app list loads through XtAppChooseModel; otherwise the presenter, which has
        // this fragment as its view, reloads.
        if (UserPrefs.isCustomAppList()) {
            chooseModel.loadApps(new XtAppChooseModel.ICallback() {
            });
        } else {
            if (presenter != null) {
                presenter.reload();
            }
        }

        adapter = new AppSortedAdapter();
        // The vertical layout stacks section entities; the adapter's editing flag decides below
        // whether a click opens an app.
        appList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        appList.setAdapter(adapter);
        adapter.setSectionItemClickListener(new AppSortedAdapter.OnSectionItemClickListener() {
            @Override
            public void onItemClick(int position, Object model) {
                // Only outside edit mode. Hybrid apps with hybridInfo open as light apps, through
                // the remote web view when AppPrefs enables it, else directly; all other apps go
                // through AppOperationsUtil.
                if (!adapter.isEditing()) {
                    PortalModel portalModel = (PortalModel) model;
                    TrackUtil.reportKeyValue("app_open", portalModel.getAppName());
                    TrackUtilCompat.trackAppOpen(portalModel.getAppId());
                    if (portalModel.isEnableHybrid && portalModel.hybridInfo != null) {
                        if (AppPrefs.isRemoteWebViewEnable()) {
                            // The remote web view arrives asynchronously; if openLightApp throws
                            // RemoteException the app opens locally instead, but only while the
                            // fragment still has an activity.
                            BinderPool.queryAsync(0, new BinderPool.IQueryCallback<IRemoteWebView>() {
                                @Override
                                public void onResult(IRemoteWebView iRemoteWebView) {
                                    try {
                                        iRemoteWebView.openLightApp(portalModel.getAppName(),
                                                portalModel.getAppId(), "", new IRemoteWebViewListener.Stub() {
                                                    @Override
                                                    public void onResult(String data) throws RemoteException {

                                                    }
                                                });
                                    } catch (RemoteException e) {
                                        if (getActivity() != null) {
                                            LightAppUIHelper.startWebWithTitle(getActivity(), portalModel.getAppId(), portalModel.getAppName());
                                        }
                                    }

                                }
                            });
                        } else {
                            LightAppUIHelper.startWebWithTitle(getActivity(), portalModel.getAppId(), portalModel.getAppName());
                        }
                    } else {
                        AppOperationsUtil.openApp(getActivity(), portalModel);
                    }

                }
            }

            @Override
            public void onMoreClick() {
                // Enters the edit mode of the current layout, unless TeamPrefs disables editing or
                // editing is already on.
                if (TeamPrefs.isAppEditDisabled()) {
                    return;
                }

                if (!adapter.isEditing()) {
                    switch (mode) {
                        case NORMAL_MODE_NORMAL:
                            switchMode(Mode.NORMAL_MODE_EDIT);
                            break;
                        case SORTED_MODE_NORMAL:
                            switchMode(Mode.SORTED_MODE_EDIT);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onItemLongClick(final int position, final Object model, AppSortedSectionAdapter sectionAdapter) {
                // The warning text depends on app-manager rights. Confirming sends the delete
                // request; only on success is the hidden default recorded, the first portalModels
                // entry with the same app id removed and the item removed from its section
                // adapter. Failure changes nothing.
                DialogFactory.createNormalDialogWithTitle(getActivity(),
                        null,
                        getString(TeamPrefs.isAppManager() ? R.string.delete_app_warn_content_app_manager : R.string.delete_app_warn_content_normal_customer),
                        FlutterMultiLangModel.getFormattedText("cancel", null),
                        null,
                        FlutterMultiLangModel.getFormattedText("hide_app", null),
                        new MyDialogBase.onBtnClickListener() {

                            @Override
                            public void onBtnClick(View v) {
                                final PortalModel m = (PortalModel) model;
                                if (m != null) {
                                    requestDeleteApp(m, new AppDelCallback() {
                                        @Override
                                        public void onSuccess() {
                                            persistDefaultAppAsync(m);
                                            // Stops at the first match, so with duplicate ids the
                                            // later entries stay in portalModels.
                                            for (int i = 0; i < portalModels.size(); i++) {
                                                if (m.getAppId() == portalModels.get(i).getAppId()) {
                                                    portalModels.remove(i);
                                                    break;
                                                }
                                            }
                                            sectionAdapter.removeItem(position, m);
                                        }

                                        @Override
                                        public void onFailure() {

                                        }
                                    });
                                }
                            }
                        });

            }
        });

        // The link section's content click opens the connect page and sets the close flag, and the
        // action click turns the link off; both call switchMode(mode), which in a viewing mode
        // rebuilds items so buildLinkSection reads the new TeamPrefs values.
        adapter.setBottomItemClickListener(new AppSortedAdapter.OnBottomItemClickListener() {
            @Override
            public void onContentClick(int position, AppSortedEntity model) {
                final String url = UrlUtils.getNormalServerUrl("/space/views/apppages/connect.html?type=other");
                final String title = AndroidUtils.getStringRes(R.string.xt_application_7);
                LightAppUIHelper.startWebByUrlAndTitle(XTApplicationFragment.this.getActivity(),
                        url, title);
                TeamPrefs.setShowLinkERPAndOAClose(true);
                switchMode(mode);
            }

            @Override
            public void onActionClick(int position, AppSortedEntity model) {
                TeamPrefs.setShowLink(false);
                switchMode(mode);
            }
        });
        // While mode still holds its initial NORMAL_MODE_NORMAL, either call rebuilds the items.
        if (!TeamPrefs.isAppSortedMode()) {
            switchMode(Mode.NORMAL_MODE_NORMAL);
        } else {
            switchMode(Mode.SORTED_MODE_NORMAL);
        }

        // Must follow adapter creation, since initBannerHeader sets the header view on the
        // adapter.
        initBannerHeader();
        settingText.setOnClickListener(this);
    }

    /**
     * Moves from the current mode to newMode. Items are rebuilt when the layout changes or a
     * viewing mode is re-entered; entering edit within the same layout keeps the items and only
     * rebinds them. TeamPrefs stores the sorted flag, titleBar2's left icon follows the layout
     * outside work-tab mode, and back animation is on only in viewing modes.
     */
    private void switchMode(Mode newMode) {
        switch (newMode) {
            case NORMAL_MODE_EDIT:
                // Only coming from sorted edit rebuilds the flat list from portalModels; from
                // NORMAL_MODE_NORMAL the flat items already shown are reused.
                if (mode == Mode.SORTED_MODE_EDIT) {
                    adapter.setItems(buildNormalEntities(portalModels));
                }
                adapter.setEditing(true);
                // A range change with a payload lets the adapter rebind items for the editing flag
                // without a full reset.
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
                // The bar animates in only from NORMAL_MODE_NORMAL; from sorted edit it was
                // already shown when that mode was entered.
                if (dragGridView != null && mode == Mode.NORMAL_MODE_NORMAL) {
                    animateEditBar(true);//显示编辑栏动画
                }
                TeamPrefs.setAppSortedMode(false);
                if (titleBar2 != null && !isWorkTabMode) {
                    titleBar2.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                setBackAnimationEnabled(false);
                break;
            case NORMAL_MODE_NORMAL:
                // Covers both viewing modes and NORMAL_MODE_EDIT, so a repeat call with
                // NORMAL_MODE_NORMAL, as from showApps, refreshes the flat list from portalModels.
                if (mode == Mode.NORMAL_MODE_NORMAL || mode == Mode.SORTED_MODE_NORMAL || mode == Mode.NORMAL_MODE_EDIT) {
                    adapter.setItems(buildNormalEntities(portalModels));
                }
                adapter.setEditing(false);
                adapter.notifyDataSetChanged();
                // Leaving flat edit plays the exit animation; any other prior mode hides the bar
                // at once and logs the footer state, which also keeps the footer visible.
                if (dragGridView != null) {
                    if (mode == Mode.NORMAL_MODE_EDIT) {
                        animateEditBar(false);
                    } else {
                        editBar.setVisibility(View.GONE);//直接隐藏
                        logFooterState("NORMAL_MODE_NORMAL_hide_edit_bar");
                    }
                }
                TeamPrefs.setAppSortedMode(false);
                if (titleBar2 != null && !isWorkTabMode) {
                    titleBar2.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
                }
                setBackAnimationEnabled(true);
                break;
            case SORTED_MODE_EDIT:
                // Only a switch from flat edit regroups: groupByTag by tag name for a custom app
                // list, otherwise groupByTagId by tag id.
                if (mode == Mode.NORMAL_MODE_EDIT) {
                    if (UserPrefs.isCustomAppList()) {
                        adapter.setItems(groupByTag(portalModels));
                    } else {
                        adapter.setItems(groupByTagId(portalModels));
                    }
                }
                adapter.setEditing(true);
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), 1);
                // From flat edit the bar is already visible; from a viewing mode it animates in.
                if (dragGridView != null && mode != Mode.NORMAL_MODE_EDIT) {
                    animateEditBar(true);//显示编辑栏动画
                }
                TeamPrefs.setAppSortedMode(true);
                if (titleBar2 != null && !isWorkTabMode) {
                    titleBar2.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                setBackAnimationEnabled(false);
                break;
            case SORTED_MODE_NORMAL:
                // Like NORMAL_MODE_NORMAL, so a repeat call from showApps regroups; the grouping
                // follows the same custom-list rule as sorted edit.
                if (mode == Mode.SORTED_MODE_NORMAL || mode == Mode.NORMAL_MODE_NORMAL || mode == Mode.SORTED_MODE_EDIT) {
                    if (UserPrefs.isCustomAppList()) {
                        adapter.setItems(groupByTag(portalModels));
                    } else {
                        adapter.setItems(groupByTagId(portalModels));
                    }
                }
                adapter.setEditing(false);
                adapter.notifyDataSetChanged();
                // Only leaving sorted edit hides the bar, by animation; other prior modes leave
                // its visibility as it was.
                if (dragGridView != null && mode == Mode.SORTED_MODE_EDIT) {
                    animateEditBar(false);
                }
                TeamPrefs.setAppSortedMode(true);
                if (titleBar2 != null && !isWorkTabMode) {
                    titleBar2.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
                }
                setBackAnimationEnabled(true);
                break;
            default:
                break;
        }
        // Assigned last because every branch above reads the old value to decide rebuilds and
        // animations.
        mode = newMode;
    }

    private void bindViews(View rootView) {
        appList = rootView.findViewById(R.id.rv_app_sorted_list);
        titleBar2 = rootView.findViewById(R.id.titlebar);
        editBar = rootView.findViewById(R.id.ll_app_tab_edit);
        settingText = rootView.findViewById(R.id.tv_app_setting);
    }

    /**
     * Returns an empty list, or one LINK_SECTION entity for app managers with the link flag on;
     * each builder appends it last, so the link section sits below the apps.
     */
    private List<AppSortedEntity> buildLinkSection() {
        final List<AppSortedEntity> linkEntities = new ArrayList<>();
        if (TeamPrefs.isAppManager() && TeamPrefs.isShowLink()) {
            AppSortedEntity linkEntity = new AppSortedEntity();
            linkEntity.viewType = AppSortedEntity.ViewType.LINK_SECTION;
            String companyName = AndroidUtils.getStringRes(R.string.xt_application_1);
            linkEntity.title = companyName;
            linkEntity.showLinkClose = TeamPrefs.isShowLinkERPAndOAClose();
            linkEntities.add(linkEntity);
        }
        return linkEntities;
    }

    /**
     * 根据tagName 分组
     *
     * @param data 列表
     * @return 根据应用分类分好的组
     */
    private List<AppSortedEntity> groupByTag(final List<PortalModel> data) {
        // Groups by tagName in first-seen order through LinkedHashMap; a null tagName is a valid
        // key and forms its own group. Each group is sorted by gseq, then groups are ordered by
        // their first app's cseq.
        final List<AppSortedEntity> entities = new ArrayList<>();
        //根据tagName 对应用进行分组
        final Map<String, List<PortalModel>> groupedData = new LinkedHashMap<>();
        /**对应用进行分组*/
        for (int i = 0; i < data.size(); i++) {
            final PortalModel model = data.get(i);
            final String key = model.tagName;
            //不包含创建一个
            if (!groupedData.containsKey(key)) {
                List<PortalModel> models = new ArrayList<>();
                models.add(model);
                groupedData.put(key, models);
            } else {
                groupedData.get(key).add(model);
            }
        }
        for (String i : groupedData.keySet()) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.mode = AppSortedEntity.Mode.SORTED_MODE;
            entity.tagName = i;
            entity.apps = groupedData.get(i);
            // Sorts the group's own list in place by gseq; e.g. gseq 3 and 7 compare to -1, so the
            // 3 stays first.
            Collections.sort(entity.apps, new Comparator<PortalModel>() {
                @Override
                public int compare(PortalModel o1, PortalModel o2) {
                    return o1.gseq == o2.gseq ? 0 : o1.gseq > o2.gseq ? 1 : -1;
                }
            });
            // A group is only created with its first model, so the list is never empty here and
            // the copied tagName equals the key.
            if (entity.apps != null && entity.apps.size() > 0) {
                entity.tagName = groupedData.get(i).get(0).tagName;
            }
            entities.add(entity);
        }
        Collections.sort(entities, new Comparator<AppSortedEntity>() {
            @Override
            public int compare(AppSortedEntity o1, AppSortedEntity o2) {
                // Groups are never empty, so order rests on the cseq of each group's lowest-gseq
                // app; e.g. first-app cseq 2 sorts before cseq 5.
                if (o1.apps.size() == 0 || o2.apps.size() == 0) {
                    return o1.apps.size() == 0 ? -1 : 1;
                }
                return o1.apps.get(0).cseq == o2.apps.get(0).cseq ? 0 : o1.apps.get(0).cseq > o2.apps.get(0).cseq ? 1 : -1;
            }
        });
        entities.addAll(buildLinkSection());
        return entities;
    }

    /**
     * 构建头部应用数据
     *
     * @param data 数据列表，直接一组丢进去循环
     * @return 带有头部应用的列表
     */
    private List<AppSortedEntity> buildNormalEntities(final List<PortalModel> data) {
        // Builds one NORMAL_MODE entity holding every app, reordered by getAddSourceType into
        // three buckets: 2 first, then 1, then all others, each keeping input order. E.g. types
        // [0,1,2,1] become [2,1,1,0]. The link section follows.
        final List<AppSortedEntity> entities = new ArrayList<>();
        //组装一组新的data
        List<PortalModel> buildTopData;
        final List<PortalModel> buildTopData2 = new ArrayList<>();
        final List<PortalModel> buildTopData3 = new ArrayList<>();
        final List<PortalModel> buildTopData4 = new ArrayList<>();
        for (PortalModel model : data) {
            if (model.getAddSourceType() == 2) {
                buildTopData2.add(model);
            } else if (model.getAddSourceType() == 1) {
                buildTopData3.add(model);
            } else {
                buildTopData4.add(model);
            }
        }
        buildTopData = new ArrayList<>();
        buildTopData.addAll(buildTopData2);
        buildTopData.addAll(buildTopData3);
        buildTopData.addAll(buildTopData4);
        AppSortedEntity entity = new AppSortedEntity();
        entity.apps = buildTopData;
        entity.mode = AppSortedEntity.Mode.NORMAL_MODE;
        entities.add(entity);
        entities.addAll(buildLinkSection());
        return entities;
    }

    /**
     * 根据tagId 分组
     *
     * @param data 列表
     * @return 根据应用分类分好的组
     */
    private List<AppSortedEntity> groupByTagId(final List<PortalModel> data) {
        // Same grouping and sorting as groupByTag but keyed by tagId in a HashMap, whose iteration
        // order is undefined; the stable cseq sort fixes group order, and groups with equal
        // first-app cseq keep map order. tagName comes from each group's first app after the gseq
        // sort.
        final List<AppSortedEntity> entities = new ArrayList<>();
        //根据TagId 对应用进行分组
        final Map<Integer, List<PortalModel>> groupedData = new HashMap<>(60);
        //对应用进行分组
        for (int i = 0; i < data.size(); i++) {
            final PortalModel model = data.get(i);
            final Integer key = model.tagId;
            //不包含创建一个
            if (!groupedData.containsKey(key)) {
                List<PortalModel> models = new ArrayList<>();
                models.add(model);
                groupedData.put(key, models);
            } else {
                groupedData.get(key).add(model);
            }
        }

        /**
         * 将Map<Integer, List<PortalModel>> 转化为 List<AppSortedEntity>
         */
        List<AppSortedEntity> dataResult1 = new ArrayList<AppSortedEntity>();
        for (Integer i : groupedData.keySet()) {
            AppSortedEntity entity = new AppSortedEntity();
            entity.mode = AppSortedEntity.Mode.SORTED_MODE;
            entity.tagId = i;
            entity.apps = groupedData.get(i);
            Collections.sort(entity.apps, new Comparator<PortalModel>() {
                @Override
                public int compare(PortalModel o1, PortalModel o2) {
                    return o1.gseq == o2.gseq ? 0 : o1.gseq > o2.gseq ? 1 : -1;
                }
            });
            if (entity.apps != null && entity.apps.size() > 0) {
                entity.tagName = groupedData.get(i).get(0).tagName;
            }
            dataResult1.add(entity);
        }

        Collections.sort(dataResult1, new Comparator<AppSortedEntity>() {
            @Override
            public int compare(AppSortedEntity o1, AppSortedEntity o2) {
                if (o1.apps.size() == 0 || o2.apps.size() == 0) {
                    return o1.apps.size() == 0 ? -1 : 1;
                }
                return o1.apps.get(0).cseq == o2.apps.get(0).cseq ? 0 : o1.apps.get(0).cseq > o2.apps.get(0).cseq ? 1 : -1;
            }
        });

        // On the first tag-id grouping only, asks AppOperationsUtil to refresh panel apps from the
        // stored last update time when connected; firstLoad clears either way, so an offline first
        // call is not retried.
        if (firstLoad) {
            String time = ShellSPConfigModule.getInstance().getLightAppLastUpdateTime();
            if (NetworkUtils.isNetworkConnected()) {
                AppOperationsUtil.refreshUserPanelApps(time);
            }
            firstLoad = false;
        }

        entities.addAll(dataResult1);

        entities.addAll(buildLinkSection());
        return entities;
    }

    /**
     * Clears the app_function_add flag if set, then starts AppOperatorActivity for a result with
     * request code 1.
     */
    private void openAppOperatorPage() {
        Intent intent = new Intent();
        if (AppPrefs.isFlagEnabled("app_function_add")) {
            AppPrefs.resetFlag("app_function_add");
        }
        intent.setClass(mActivity, AppOperatorActivity.class);
        startActivityForResult(intent, 1);
    }

    private void openAppCenterPage() {
        final Intent intent = new Intent();
        intent.setClass(mActivity, NormalAppCenterActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * The banner loads each ad picture with a placeholder, shows the close button only for
     * closable ads, stores true under the ad key in CommonAdPrefs when a removed ad has closeType
     * 1, and routes clicks through LightAppJump and SchemeUtil.
     */
    private void initBannerHeader() {
        bannerContainer = new AppBannerContainer<CommonAd>(mActivity) {

            @Override
            public void bindItemView(CommonAd data, ImageView iv, View closeBtn) {
                ImageLoaderUtils.loadImageCrossFade(XTApplicationFragment.this.mActivity, data.pictureUrl,
                        iv, R.drawable.appstore_img_bannerplaceholder);

                if (data.canClose) {
                    closeBtn.setVisibility(View.VISIBLE);
                } else {
                    closeBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onItemRemoved(CommonAd data, int pos) {
                if (1 == data.closeType) {
                    CommonAdPrefs.putBoolean(data.key, true);
                }
            }

            @Override
            public void onItemClicked(CommonAd data) {
                TrackUtil.reportSimpleEvent("pinpaiClick");
                if (data != null) {
                    LightAppJump.handleCommonAd(data);
                    SchemeUtil.jumpWithItem(XTApplicationFragment.this.mActivity, data.detailUrl, null, null, data.title, null);
                }
            }
        };

        localHeaderView = LayoutInflater.from(mActivity).inflate(R.layout.fag_app_local_header, null);

        // The inflated header is given to the banner and then set on the adapter, so the banner
        // scrolls with the list.
        bannerContainer.initView(localHeaderView);

        // init banner
        adapter.setHeaderView(localHeaderView);

        // track show
        TrackUtil.reportSimpleEvent("newuserguide_show");
    }

    /**
     * Returns early when titleBar2 or its store button is missing. The label is the app_center
     * text for app managers and the app_tab_more text for others.
     */
    private void refreshStoreButton() {
        if (titleBar2 == null || titleBar2.getAppStoreBtn() == null) {
            return;
        }

        TextView appStoreBtn = titleBar2.getAppStoreBtn();
        if (TeamPrefs.isAppManager()) {
            ActivityUtils.setLeftDrawableFromSkin(appStoreBtn, R.drawable.sel_app_btn_app_more);
        } else {
            ActivityUtils.setLeftDrawableFromSkin(appStoreBtn, R.drawable.sel_app_btn_app_more);
        }
        if (TeamPrefs.isAppManager()) {
            appStoreBtn.setText(FlutterMultiLangModel.getFormattedText("app_center", null));
        } else {
            appStoreBtn.setText(FlutterMultiLangModel.getFormattedText("app_tab_more", null));
        }

    }

    /**
     * The host activity must implement IDragGridView, or this cast throws. Done clicks route to
     * onClick; in home-main mode the bar is pushed below the status bar by a top margin.
     */
    private void setupEditBar() {
        dragGridView =  (IDragGridView)getActivity();
        editBar.setOnClickListener(this);
        editBar.findViewById(R.id.tv_done).setOnClickListener(this);
        if (isHomeMain) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            params.setMargins(0, TitleBarTools.getStatusBarHeight(getActivity()), 0, 0);
            editBar.setLayoutParams(params);
            editBar.invalidate();
        }
    }

    /**
     * Predictive back animation changes only when the host is HomeMainFragmentActivity; switchMode
     * turns it off while editing and on in viewing modes.
     */
    private void setBackAnimationEnabled(boolean enabled) {
        if (getActivity() != null) {
            if (getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).enablePredictiveInvokedBackAnimation(enabled);
            }
        }
    }

    private void persistDefaultAppAsync(final PortalModel model)  {
        // Runs saveDefaultApp as an RxTask action and subscribes with no handlers, so its outcome
        // is not observed here.
        RxTask.ofDefault().fromAction(() -> saveDefaultApp(model))
                .subscribe();
    }

    /**
     * 记录被隐藏的默认应用
     */
    private void saveDefaultApp(PortalModel model) throws Exception {
        // Only apps with no default drawable id and portalType 1 are recorded through daoHelper.
        if (model.getDefaultDrawableId() == null && model.getPortalType() == 1) {
            daoHelper.removeApp(model);//如果将默认应用也移除出去了，在本地记录下来
        }
    }

    /**
     * Sends AppDelFromUserRequest with the app id and maps response.isOk() to onSuccess or
     * onFailure; with a null callback the result is dropped.
     */
    private void requestDeleteApp(final PortalModel m, final AppDelCallback callback) {
        final AppDelFromUserRequest request = new AppDelFromUserRequest();
        request.setAppId(m.getAppId());
        NetInterface.executeAsync(request, new OpenResponse(), new AsynCallback<Response>() {
            @Override
            public void callback(Response response) {
                if (response.isOk()) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * Saves the order edited in the adapter, then leaves edit. Flat edit saves the first entity's
     * apps with argument 0 and leaves only when items exist; sorted edit saves every entity with
     * argument 1 and always leaves.
     */
    private void confirmEdit() {
        switch (mode) {
            case NORMAL_MODE_EDIT:
                final List<AppSortedEntity> appSortedData = adapter.getItems();
                if (appSortedData != null && appSortedData.size() > 0) {
                    AccountUtil.updatePortalModelOrder(appSortedData.get(0).apps, 0);//普通模式排序
                    switchMode(Mode.NORMAL_MODE_NORMAL);
                }
                break;
            case SORTED_MODE_EDIT:
                AccountUtil.updateSortedEntityOrder(adapter.getItems(), 1);//分类排序
                switchMode(Mode.SORTED_MODE_NORMAL);
                break;
            default:
                break;
        }
    }

    /**
     * 动画显示或隐藏编辑栏
     */
    private void animateEditBar(final boolean animated) {
        editBar.setVisibility(View.VISIBLE);
        Animation enter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_enter);
        Animation exit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_edit_bar_exit);
        enter.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }
        });

        exit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                editBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                editBar.setVisibility(View.GONE);
            }
        });
        if (animated) {
            editBar.startAnimation(enter);
        } else {
            editBar.startAnimation(exit);
        }

        // 收缩动画 主页
        Animation footerMenuEnter = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_enter);
        Animation footerMenuExit = AnimationUtils.loadAnimation(getActivity(), R.anim.app_tab_footer_exit);
        footerMenuEnter.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                logFooterState("footerEnter_onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                logFooterState("footerEnter_onAnimationEnd");
            }
        });
        footerMenuExit.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(final Animation animation) {
                logFooterState("footerEditExit_onAnimationStart");
            }

            @Override
            public void onAnimationRepeat(final Animation animation) {
            }

            @Override
            public void onAnimationEnd(final Animation animation) {
                dragGridView.getMFooterGridMenu();
            }
        });
        if (animated) {
            dragGridView.getMFooterGridMenu();
        } else {
            if (dragGridView.getMFooterGridMenu() != null) {
                dragGridView.getMFooterGridMenu().startAnimation(footerMenuEnter);
            }
        }
    }

    /** 记录主页 footer 的状态，并保持其可见。 */
    private void logFooterState(final String stage) {
        // Does nothing outside home-main mode or before dragGridView is set; a null footer is
        // logged with the stage and skipped.
        if (dragGridView == null || !isHomeMain) {
            return;
        }
        final View footer = dragGridView.getMFooterGridMenu();
        if (footer == null) {
            YZJLog.infoWithTag("im-tab",
                    "[home_footer] XTApplicationFragment footer_grid_menu skip (null) reason=" + stage);
            return;
        }
        // The log gives the footer's current visibility, the target VISIBLE, and the parent's
        // visibility, or -1 when the parent is not a View.
        HomeFooterDebugLog.logVisibilityChange("XTApplicationFragment", "footer_grid_menu",
                footer.getVisibility(), View.VISIBLE, "reason=" + stage + " parentRlVis="
                        + (footer.getParent() instanceof View
                                ? ((View) footer.getParent()).getVisibility() : -1));
        footer.setVisibility(View.VISIBLE);
    }

    /**
     * Sets up titleBar2 outside home-main mode. In work-tab mode the left button goes back;
     * otherwise it toggles between the two viewing modes and does nothing while editing. With a
     * custom app list the store button is hidden and, outside work-tab mode, the left button turns
     * invisible.
     */
    private void initTitleBar() {
        setupEditBar();
        titleBar2.setTopTitleString(FlutterMultiLangModel.getFormattedText("app_tab_all", null));
        titleBar2.setFullScreenBar(getActivity());
        titleBar2.setVisibility(View.VISIBLE);
        UIutils.setStatusBarColorRes(getActivity(), R.color.bg1);
        if (isWorkTabMode) {
            titleBar2.getTopLeftBtn().setVisibility(View.VISIBLE);
            titleBar2.setLeftBtnIconAndText(R.drawable.selector_nav_btn_back_dark, "");
            titleBar2.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backClick();
                }
            });
        } else {
            // Here the left button switches the layout. In work tab mode the left button is a
            // back button, and the mode icon is not switched.
            titleBar2.getTopLeftBtn().setVisibility(View.VISIBLE);
            if(mode == Mode.NORMAL_MODE_NORMAL || mode == Mode.NORMAL_MODE_EDIT){
                titleBar2.setLeftBtnIcon(R.drawable.selector_btn_app_normal);
            }else{
                titleBar2.setLeftBtnIcon(R.drawable.selector_btn_app_sorted);
            }
            titleBar2.setTopLeftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (mode) {
                        case NORMAL_MODE_NORMAL:
                            switchMode(Mode.SORTED_MODE_NORMAL);
                            break;
                        case SORTED_MODE_NORMAL:
                            switchMode(Mode.NORMAL_MODE_NORMAL);
                            break;
                        default:
                            break;
                    }
                }
            });
        }

        View appStoreBtn = titleBar2.getAppStoreBtn();
        appStoreBtn.setOnClickListener(plusClickListener);
        appStoreBtn.setVisibility(View.VISIBLE);

        if (UserPrefs.isCustomAppList()) {
            appStoreBtn.setVisibility(View.GONE);
            if (!isWorkTabMode) {
                titleBar2.getTopLeftBtn().setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * App managers open AppOperatorActivity and others NormalAppCenterActivity; an extra track
     * event fires while the new-user guide is unfinished.
     */
    private View.OnClickListener plusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrackUtil.reportSimpleEvent("app_plus_click");
            if (TeamPrefs.isAppManager()) {
                openAppOperatorPage();
            } else {
                openAppCenterPage();
            }
            if (!UserPrefsCompat.isNewUserGuideDone()) {
                TrackUtil.reportSimpleEvent("newuserguide_plus_click");
            }
        }
    };


    /**
     * Each value pairs a layout, flat or grouped by tag, with viewing or editing; only the
     * constructor and switchMode assign the mode field.
     */
    enum Mode {
        /**
         * 分类普通模式
         */
        SORTED_MODE_NORMAL,
        /**
         * 分类编辑模式
         */
        SORTED_MODE_EDIT,
        /**
         * 普通模式
         */
        NORMAL_MODE_NORMAL,
        /**
         * 普通编辑
         */
        NORMAL_MODE_EDIT
    }

    /**
     * Result of requestDeleteApp: onSuccess only when the server response is ok, onFailure
     * otherwise.
     */
    public interface AppDelCallback {
        void onSuccess();

        void onFailure();
    }
    /**
     * 应用列表刷新广播接收器
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        // The change-list action is received but ignored. Query and force-refresh both reload the
        // same way as onViewCreated, choosing XtAppChooseModel or the presenter by the custom-list
        // flag.
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("define_change_cust_applist".equals(intent.getAction())) {
                // 不需要处理
            } else if ("action_query_app_list".equals(intent.getAction())
                    || "force_refresh_app_list".equals(intent.getAction())) {
                if (UserPrefs.isCustomAppList()) {
                    // 轻应用列表请求
                    if (chooseModel != null) {
                        chooseModel.loadApps(new XtAppChooseModel.ICallback() {
                        });
                    }
                } else {
                    if (presenter != null) {
                        presenter.reload();
                    }
                }
            }
        }
    };
}
