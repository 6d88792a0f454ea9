/*
 * Runs the home screen's bottom tab bar and the content area above it, keeping one tab fragment
 * visible in the content container. Menu lists from HomeMenuViewModel reach menuObserver, which
 * splits them into footer and overflow tabs, pre-builds some fragments, queues preloads and picks
 * a tab. Clicks, new intents and bus events funnel through selectTab, selectTabByType or
 * openFromMore into switchToTab, which finds a fragment by tag or builds one by MenuType.
 * currentFragmentTag, moreMenuShowing and lastContentIndex are shared by normal tabs, the more
 * overlay and the tab editor, while unread counts, skins, insets and fold layout adjust the
 * footer.
 */
package com.melvenix.android.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.idlefish.flutterboost.FlutterBoost;
import com.idlefish.flutterboost.containers.FlutterBoostFragment;
import com.melvenix.android.base.HomeMainTabFragmentTransactionHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.event.CustomTabUnreadEvent;
import com.melvenix.android.event.HideBottomTab;
import com.melvenix.android.event.PlatformViewErrorEvent;
import com.melvenix.android.event.UnreadChangedEvent;
import com.melvenix.android.event.onFlutterRightOpenEvent;
import com.melvenix.android.flutter.FlutterBoostFixedFragment;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.flutter.fragment.FlutterColleagueFragment;
import com.melvenix.android.fold.GloabDialogHelp;
import com.melvenix.android.foldablescreen.activity.BaseFoldActivity;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.fragment.KDFoldBaseFragment;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.foldablescreen.present.HomeMainPresent;
import com.melvenix.android.service.LockScreenReceiver;
import com.melvenix.android.ui.IScreenNameInterface;
import com.melvenix.android.ui.IYzjFragment;
import com.melvenix.android.ui.homemain.CustomLightAppFragment;
import com.melvenix.android.ui.homemain.DesktopLoginStatusBarController;
import com.melvenix.android.ui.homemain.HomeTabDeferredPreloadCoordinator;
import com.melvenix.android.ui.homemain.IHomeMainJudge;
import com.melvenix.android.ui.homemain.OrtHomeWebPoolGate;
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog;
import com.melvenix.android.ui.homemain.menu.BadgeType;
import com.melvenix.android.ui.homemain.menu.ITabMenuAdapter;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.melvenix.android.ui.homemain.menu.NewTabMenuTTAdapter;
import com.melvenix.android.ui.homemain.menu.TabBarLayoutApplier;
import com.melvenix.android.ui.homemain.menu.TabMenuAdapter;
import com.melvenix.android.ui.homemain.menu.data.TabBadgeBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.event.ChangeTabEvent;
import com.melvenix.android.ui.homemain.menu.event.HomeChangeTabEvent;
import com.melvenix.android.ui.homemain.menu.event.HomeFirstVisibleTabReadyEvent;
import com.melvenix.android.ui.homemain.menu.event.HomeMenuRemoteEvent;
import com.melvenix.android.ui.homemain.menu.model.HomeMenuViewModel;
import com.melvenix.android.ui.homeskin.model.SkinConfig;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.ui.model.ScreenShotOrRecordModel;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.NewWorkbenchBarUtil;
import com.melvenix.android.util.TrackUtil;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.model.AndroidPermissionModel;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.SetPersonCommonAppReq;
import com.ocrm.im.R;
import com.oppo.im.autosize.AutoApplication;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.alnedex.im.func_skin.SkinManager;
import com.alnedex.im.tcAgent.manager.SensorsManager;
import com.galvonex.PermissionUtil.PermissionUtil;
import com.galvonex.checkin.SignInTimeRangeManager;
import com.galvonex.common.util.NetworkUtils;
import com.galvonex.concurrent.RxTask;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.erp.event.FetchErpInfoEvent;
import com.galvonex.im.group.event.SaveDisplayNumberEvent;
import com.galvonex.im.manager.GroupManager;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.module.sdk.IBadgeDelegate;
import com.galvonex.module.sdk.ITabDelegate;
import com.galvonex.module.sdk.YzjModule;
import com.galvonex.module.sdk.YzjModuleManager;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.newWorkbench.fragment.NewWorkbenchHomeFragment;
import com.galvonex.search.home.event.ChangeTabSearchEvent;
import com.galvonex.search.home.event.JumpToUDeskEvent;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.utils.RxUtils;
import com.galvonex.utils.ScreenshotDisabledUtils;
import com.galvonex.utils.WaterMarkUtil;
import com.galvonex.voiceassistant.fragment.AssistantContainerFragment;
import com.galvonex.voiceassistant.helper.AssistantUnreadHelper;
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * attachModules installs this instance as badge and tab delegate on each registered module and
 * detachModules clears them, so module callbacks only reach it between onCreateView and onDestroy.
 */
public class HomeMainFragmentChildFragment extends KDFoldBaseFragment implements IDragGridView, IBadgeDelegate, ITabDelegate, IHomeMainJudge, IHomeMain {

    /**
     * Root of the inflated layout; findView searches only beneath it, so every view lookup depends
     * on onCreateView having run first.
     */
    private View rootView;
    private View tabDivider;
    /**
     * Its column count is reset to the number of footer tabs each time the tabs are rebuilt or
     * reordered.
     */
    private RecyclerView footerGrid;    //底部tab的RecyclerView
    private FrameLayout footerContainer;
    /**
     * Created once in initView and passed to the tab adapter; later code only clears and refills
     * this list, never reassigns it, and adapter positions are used as indexes into it.
     */
    private List<TabMenuItem> mainTabs; // 底部显示的Tab列表
    /**
     * Overflow tabs listed by MenuMoreFragment; tabs taken from here are opened with index -1 so
     * the MORE tab stays highlighted.
     */
    private List<TabMenuItem> moreTabs; // 底部更多显示的Tab列表
    /**
     * Item of the last non-MORE tab shown by switchToTab; isFlutterTabSelected and the screenshot
     * rule in onResume read it.
     */
    public TabMenuItem currentTab;

    //当前的内容fragment
    protected WeakReference<Fragment> selectedFragmentRef;
    /**
     * Read from UserPrefs in onCreateView; picks a Flutter page over NewWorkbenchHomeFragment for
     * the FLUTTER_WORKBENCH tab, both when menuObserver pre-builds it and when switchToTab builds
     * it.
     */
    boolean useFlutterWorkbench;
    private ITabMenuAdapter menuAdapter;  // 底部Tab的Adapter
    private HomeMenuViewModel menuViewModel;
    // 待恢复的Tab位置
    private int currentIndex = 0;
    /**
     * Footer position of the previous click; switchToTab reports that tab's name to moduleUse
     * tracking before showing the new one, which is why it is updated only after the switch.
     */
    int lastSelectedIndex = 0;
    // 最近一次选中的非“更多”Tab位置
    private int lastContentIndex;
    /**
     * Rebuilt by every showMoreMenu call and not cleared when the overlay closes, so it keeps
     * referring to the last instance, which refreshTabBadge and updateMoreBadge continue to
     * update.
     */
    private Fragment moreFragment;
    /**
     * Content fragment that was showing when the more overlay opened; switchToTab hides it when an
     * item other than MORE is chosen while the overlay is up.
     */
    private Fragment previousFragment;
    private List<CommonAdList> commonAds = null;
    private Fragment tabEditFragment;
    /**
     * Checked first in switchToTab: while true, a MORE click closes the overlay and any other item
     * hides previousFragment before switching.
     */
    private boolean moreMenuShowing = false;
    private LockScreenReceiver lockScreenReceiver;
    private XTMessageDataHelper messageDataHelper;
    private JSKeyboardChangeReceiver keyboardReceiver;
    private ImageView bottomBackground;
    private boolean hasSkinBackground; //true 背景设置过了 false 没设置过

    /**
     * Tag of the fragment currently in the content container. Normal tabs use getCustomKey for
     * CUSTOM items and getKey otherwise; the overlays and the empty-menu screen use "moreMenu",
     * "tabEditMenu" and "no Permission". Saved in onSaveInstanceState and read back on restore.
     */
    private String currentFragmentTag = "";
    /**
     * Set to false in onCreate when restoring from saved state and never set back, so after a
     * restore no item is queued and preloadDeferredTab skips every call.
     */
    private boolean deferredPreloadAllowed = true;

    /**
     * Queues tabs to be built in the background; reset on each menu rebuild, process restore and
     * onDestroy, and driven by onTabShown and onReady, which call back into preloadDeferredTab.
     */
    private final HomeTabDeferredPreloadCoordinator preloadCoordinator =
            new HomeTabDeferredPreloadCoordinator();

    /**
     * Set in onDestroy; click handling, web pool callbacks and the delayed platform-view reset
     * check it and stop.
     */
    private boolean destroyed = false;

    /**
     * Marks FlutterBoostFragment instances already reset by onPlatformViewError so each is rebuilt
     * at most once; entries are not removed.
     */
    private Map<Fragment, Boolean> platformViewResetFragments = new HashMap<>();

    /**
     * Current skin, or null for none; observed with the activity as lifecycle owner and re-emitted
     * on configuration change so the footer background is redrawn.
     */
    private MutableLiveData<SkinConfig> skinConfigLive = new MutableLiveData<>();

    private DesktopLoginStatusBarController statusBarController = new DesktopLoginStatusBarController(getActivity(), true);

    private boolean footerInitialized = false;

    private boolean parentWidthAuto = true;

    /**
     * -1 until fixParentWidth computes a width; returned by getParentWidth and returned unchanged
     * by fixParentWidth when the activity is finishing.
     */
    private double lastParentWidth = -1.0;

    /**
     * Rebuilds the whole footer for each emitted menu list: clears both tab lists, pre-builds some
     * tab fragments, queues preloads, splits the list, reloads badges and then decides which
     * position to show.
     */
    private Observer<List<TabMenuItem>> menuObserver = new Observer<List<TabMenuItem>>() {
        // True for null, empty or single-item lists; tells the pre-built Flutter pages whether a
        // tab bar exists.
        private boolean isSingleOrEmpty(List<TabMenuItem> list) {
            return list == null || list.isEmpty() || list.size() == 1;
        }

        @Override
        public void onChanged(@Nullable List<TabMenuItem> list) {
            // A null list is ignored, but an empty list is a real result: it hides the footer and
            // shows NoPermissionFragment.
            if (menuAdapter == null || list == null) {
                return;
            }
            // Both lists are filled again by splitTabs below, so items from the previous menu
            // never survive a rebuild.
            mainTabs.clear();
            moreTabs.clear();
            if (list.isEmpty()) {
                OrtHomeWebPoolGate.prewarmMenuItems(null);
                setFooterVisibility(View.GONE);
                showNoPermission();
                return;
            }
            OrtHomeWebPoolGate.prewarmMenuItems(list);
            // Drops items queued for the previous menu before this loop queues the new ones.
            preloadCoordinator.reset("menuRebuild");
            Iterator<TabMenuItem> iterator = list.iterator();
            // Stays true only if no item is ME and the package is neither custom nor partner; the
            // result enables the drawer on the host activity and the status bar controller.
            boolean drawerEnabled = true;
            while (iterator.hasNext()) {
                TabMenuItem item = iterator.next();
                if (item.menuType == MenuType.ME) {
                    drawerEnabled = false;
                }
                if (AppPackageNameUtils.isCustomPackage(mActivity)
                        || AppPackageNameUtils.isPartnerPackage(mActivity)) {
                    drawerEnabled = false;
                }
                // Items without a type are removed from the emitted list itself, so splitTabs
                // never sees them; no type branch below matches null, so nothing is built or
                // queued for them.
                if (item.menuType == null) {
                    iterator.remove();
                }
                // Params for the Flutter pages built below; enableTabBar is judged on the list as
                // it stands at this point in the loop, after any removals so far.
                Map map = new HashMap<>();
                map.put("enableTabBar", !isSingleOrEmpty(list));
                if (item.menuType == MenuType.CUSTOM) {
                    // Flutter custom apps are queued when isPreloadEnabled allows it, native web
                    // ones only when isDeferredPreloadEnabled does; after a restore nothing is
                    // queued.
                    if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(item.getAppId())) {
                        if (deferredPreloadAllowed
                                && HomeTabDeferredPreloadCoordinator.isPreloadEnabled(item)) {
                            preloadCoordinator.enqueue(item);
                        }
                    } else if (deferredPreloadAllowed
                            && HomeTabDeferredPreloadCoordinator.isDeferredPreloadEnabled(item)) {
                        preloadCoordinator.enqueue(item);
                    }
                }
                // Built up front and handed to addFragmentThenHide under the item's key, the same
                // tag switchToTab looks up, so switching to this tab later finds it instead of
                // creating another.
                if (item.menuType == MenuType.WORKBENCH) {
                    Fragment fragment = YzjModuleManager.getInstance()
                            .getModule(MenuType.WORKBENCH.getStaticKey()).createFragment();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                // Uses the same builder choice as the FLUTTER_WORKBENCH case in switchToTab, so
                // the pre-built fragment matches what that case would create.
                if (item.menuType == MenuType.FLUTTER_WORKBENCH) {
                    Fragment fragment = useFlutterWorkbench
                            ? new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class)
                            .url("workbench").urlParams(map).build() : NewWorkbenchHomeFragment.newInstance();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                // The assistant fragment is pre-built only when isUpmPermissionEnabled is true;
                // otherwise switchToTab creates it on first use.
                if (item.menuType == MenuType.AI_VOICE_ASSISTANT && AppUiDiffConfigUtils.isUpmPermissionEnabled()) {
                    AssistantContainerFragment fragment = AssistantContainerFragment.newInstance();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                // Mail, IM, calendar and colleague tabs each get a Flutter page on a cached
                // engine, with a route per tab and the shared enableTabBar params.
                if (item.menuType == MenuType.FLUTTER_MAIL) {
                    FlutterBoostFragment fragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class)
                            .url("/mail_double").urlParams(map).build();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                if (item.menuType == MenuType.FLUTTER_IM) {
                    FlutterBoostFragment fragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class)
                            .url("/chatList_double").urlParams(map).build();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                if (item.menuType == MenuType.FLUTTER_CALENDAR) {
                    FlutterBoostFragment fragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class)
                            .url("calendar_double").urlParams(map).build();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                if (item.menuType == MenuType.FLUTTER_COLLEAGUE) {
                    FlutterBoostFragment fragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterColleagueFragment.class)
                            .url("colleague_double").urlParams(map).build();
                    addFragmentThenHide(R.id.homemain_content_fg_layout, fragment, item.getKey());
                }
                // SYSTEM items are queued only when the coordinator treats them as preload or
                // built-in apps.
                if (item.menuType == MenuType.SYSTEM && deferredPreloadAllowed
                        && HomeTabDeferredPreloadCoordinator.isPreloadOrBuiltinApp(item)) {
                    preloadCoordinator.enqueue(item);
                }
            }
            // Only the two known home activities receive the drawer flag; other hosts are left as
            // they are.
            if (getActivity() instanceof FoldHomeMainActivity) {
                ((FoldHomeMainActivity) getActivity()).setDrawerEnable(drawerEnabled);
            } else if (getActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getActivity()).setDrawerEnable(drawerEnabled);
            }
            statusBarController.refreshStatus(null);
            statusBarController.setEnabled(drawerEnabled);
            // Fills mainTabs and moreTabs from the list and shows or hides the footer by their
            // combined size.
            splitTabs(list);
            // One grid column per footer tab; an empty footer keeps the previous layout manager.
            if (mainTabs.size() > 0) {
                footerGrid.setLayoutManager(createFooterLayoutManager());
            }
            footerGrid.setItemAnimator(null);
            // Clears any press or long-press highlight that belonged to the old positions.
            menuAdapter.setPressedPosition(-1);
            menuAdapter.setLongPressPosition(-1);
            menuAdapter.notifyDataSetChanged();
            refreshUnread(null);
            // The tabs added above, and those a menu handled before added, still wait to be added: they run
            // now, so the lookups by tag below and in the next menu find them instead of adding them again.
            getFoldFragmentManager().executePendingTransactions();
            // When the launching intent asks for the message list, the default target becomes the
            // MORE tab's position; otherwise the adapter's current selection is kept.
            boolean gotoNewsMsg = getActivity().getIntent()
                    .getBooleanExtra("intent_homeMain_goto_newsMsgfragment", false);
            int position;
            if (gotoNewsMsg) {
                position = AppUiDiffConfigUtils.getMoreTabIndex(menuAdapter);
            } else {
                position = menuAdapter.getSelectedPosition();
            }
            boolean restored = false;
            // A position saved before process death wins over both defaults and is consumed, so
            // the next menu emission no longer restores it.
            if (currentIndex > 0) {
                position = currentIndex;
                currentIndex = 0;
                restored = true;
            }
            boolean switched = false;
            // A pending request to open the assistant takes priority; it is consumed only when
            // selectTabByType actually found the assistant in the footer or the overflow.
            if (AssistantTaskSessionStore.hasPendingOpen()
                    && selectTabByType(MenuType.AI_VOICE_ASSISTANT)) {
                AssistantTaskSessionStore.consumePendingOpen();
                YZJLog.error("HomeMain", "Child onChanged: consume pendingSwitchToAssistantTab");
                switched = true;
            }
            boolean handled = switched;
            // The message jump is tried only when nothing else was chosen and neither MESSAGE nor
            // FLUTTER_IM is a footer tab, so selectTabByType falls through to openFromMore and
            // opens it from the overflow.
            if (!switched && !restored && gotoNewsMsg) {
                if (menuAdapter.indexOfType(MenuType.MESSAGE) < 0
                        && menuAdapter.indexOfType(MenuType.FLUTTER_IM) < 0
                        && (selectTabByType(MenuType.MESSAGE) || selectTabByType(MenuType.FLUTTER_IM))) {
                    YZJLog.error("HomeMain", "Child onChanged: jumpToNewsMsg from more");
                    handled = true;
                }
            }
            if (!handled) {
                // Out-of-range positions, for example 5 after the menu shrank to four footer tabs,
                // fall back to the MORE tab's position.
                if (position < 0 || position >= mainTabs.size()) {
                    position = AppUiDiffConfigUtils.getMoreTabIndex(menuAdapter);
                }
                menuAdapter.selectItem(position);
                // MORE is never recorded as the content position, so closing the overlay later
                // returns to a real tab.
                if (mainTabs.get(position).menuType != MenuType.MORE) {
                    lastContentIndex = position;
                }
                // Always called, so every menu emission leaves content shown for the chosen
                // position.
                changeOrNewFragment(position);
            }
        }
    };

    /**
     * Empty ids are ignored; otherwise the group is marked read through the lazily built message
     * helper.
     */
    @Override
    public void markUDeskGroupAsRead(String uDeskId) {
        if (!TextUtils.isEmpty(uDeskId)) {
            GroupManager.markRead(uDeskId, getMessageDataHelper());
        }
    }

    @Override
    public void markReadFromNotify(String groupId) {
        if (!TextUtils.isEmpty(groupId)) {
            GroupManager.markRead(groupId, getMessageDataHelper());
        }
    }

    /**
     * Judged from tab counts, not from the view's visibility: one footer tab and an empty overflow
     * count as hidden even if the view is showing.
     */
    public boolean isFooterShown() {
        return !shouldHideFooter();
    }

    public double getParentWidth() {
        return lastParentWidth;
    }

    @Override
    public void showWorkBenchUnRead(boolean isShow) {
    }

    /**
     * Ignores positions outside the adapter and calls after onDestroy. The adapter is re-selected
     * only when the position changes, but changeOrNewFragment always runs, so picking the current
     * tab reaches the onShowRepeat path in switchToTab.
     */
    @Override
    public void selectTab(int position) {
        ITabMenuAdapter adapter = this.menuAdapter;
        if (adapter == null || position < 0 || position >= adapter.getItemCount() || destroyed) {
            return;
        }
        if (position != this.menuAdapter.getSelectedPosition()) {
            ITabMenuAdapter adapter2 = this.menuAdapter;
            if (adapter2 != null) {
                adapter2.selectItem(position);
            }
        }
        changeOrNewFragment(position);
    }

    @com.squareup.otto.Subscribe
    public void onUnreadChanged(final UnreadChangedEvent event) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                refreshUnread(event);
            }
        });
    }

    /**
     * Uses the intent's data string as a tab key: first as a MenuType key through selectTabByType,
     * which covers footer and overflow tabs of that type, then as the exact key of an overflow
     * item, opened with MORE highlighted.
     */
    private void handleNewIntentTab(Intent intent) {
        if (intent != null && this.menuAdapter != null) {
            String pageKey = intent.getDataString();
            if (TextUtils.isEmpty(pageKey)) {
                return;
            }

            MenuType menuType = MenuType.getTypeByKey(pageKey);
            if (menuType != null && selectTabByType(menuType)) {
                return;
            }

            List<TabMenuItem> items = this.moreTabs;
            if (items == null || items.isEmpty()) {
                return;
            }

            for (TabMenuItem tabMenuItem : items) {
                if (tabMenuItem != null && TextUtils.equals(pageKey, tabMenuItem.getKey())) {
                    int moreTabIndex = this.menuAdapter.indexOfType(MenuType.MORE);
                    List<TabMenuItem> list = this.mainTabs;
                    // MORE is highlighted only when its position is valid for the current footer;
                    // the overflow item is opened either way.
                    if (moreTabIndex >= 0 && list != null && moreTabIndex < list.size()) {
                        this.menuAdapter.selectItem(moreTabIndex);
                    }
                    switchToTab(tabMenuItem, -1);
                    return;
                }
            }
        }
    }

    /**
     * Created on first use and reused for unread totals and mark-read calls.
     */
    private XTMessageDataHelper getMessageDataHelper() {
        if (messageDataHelper == null) {
            messageDataHelper = new XTMessageDataHelper(getActivity());
        }
        return messageDataHelper;
    }

    /**
     * Makes the footer container full width, tells the fold activity to use full parent width and
     * returns screen width in dp minus dip2px(1) pixels expressed in dp. Example: 1080 px at
     * density 3 with dip2px returning 3 gives 360 − 1 = 359.
     */
    private double fixParentWidthByFold() {
        View rlFooterGridMenu = findView(R.id.rl_footer_grid_menu);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlFooterGridMenu.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        YZJLog.error("im-tab", "fixParentWidthByFlutter rl_footer_grid_menu width 全屏");
        findView(R.id.rl_footer_grid_menu).setLayoutParams(layoutParams);
        if (getActivity() instanceof BaseFoldActivity) {
            ((BaseFoldActivity) getActivity()).parentFullWidth();
        }
        Map<String, Object> map = new HashMap<>();
        double w =
                getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density - DensityUtil.dip2px(getActivity(), 1f) / getResources().getDisplayMetrics().density;
        map.put("width", w);
        YZJLog.error("im-tab", "fixParentWidthByFoldStatus w = " + w);
        putWindowState(map);
        return w;
    }

    /**
     * On a restore from saved state, preloading is switched off for good, the saved tag and
     * position are taken back, and every content fragment except the saved one is pruned before
     * any menu arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            deferredPreloadAllowed = false;
            preloadCoordinator.reset("processRestore");
            String restoredTag = savedInstanceState.getString("CurrentFragmentTag", "");
            if (!TextUtils.isEmpty(restoredTag)) {
                this.currentFragmentTag = restoredTag;
            }
            this.currentIndex = savedInstanceState.getInt("CurrentIndex", this.currentIndex);
            pruneFragments("onCreate-restore");
        }
    }

    /**
     * initView builds the views and adapter the later steps use, and listenFooterLayout and
     * applySkinConfig skip their work when those are missing. Everything registered here is
     * released in onDestroy or onDetach.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        useFlutterWorkbench = UserPrefs.isWorkbenchFlutterEnabled();
        rootView = DataBindingUtil.inflate(inflater, R.layout.fag_homemain_content_child, container, false).getRoot();
        // Replaces the controller built at field initialisation with one created for the activity
        // now attached; bind is called on this instance below and unbind in onDestroy.
        statusBarController = new DesktopLoginStatusBarController(getActivity(), true);
        EventBus.getDefault().register(this);
        BusProvider.register(this);

        if ("".equals(YzjFoundationEnv.getApplication().getPackageName())) {
            syncPersonCommonApp();
        }
        initView();
        attachModules();
        registerLockScreenReceiver(); //监听锁屏
        this.statusBarController.bind();
        WaterMarkUtil.checkUpdate(this);
        registerKeyboardReceiver();
        listenFooterLayout();
        observeSkin();
        return rootView;
    }

    /**
     * Finds the footer views, builds the adapter over mainTabs (NewTabMenuTTAdapter for the null
     * package, TabMenuAdapter otherwise), sets padding and background, installs insets and click
     * handling, and only then starts observing the menu so the observer finds the adapter in
     * place.
     */
    private void initView() {
        tabDivider = findView(R.id.tab_divider);
        footerGrid = (RecyclerView) findView(R.id.footer_grid_menu);
        footerContainer = (FrameLayout) findView(R.id.rl_footer_grid_menu);
        mainTabs = new ArrayList<>();
        moreTabs = new ArrayList<>();
        if (AppPackageNameUtils.isNullPackage(getActivity())) {
            menuAdapter = new NewTabMenuTTAdapter(getActivity(), mainTabs);
        } else {
            menuAdapter = new TabMenuAdapter(getActivity(), mainTabs);
        }
        bottomBackground = (ImageView) findView(R.id.iv_bottom_back);
        // Both adapter classes are used as RecyclerView adapters through this cast.
        footerGrid.setAdapter((RecyclerView.Adapter) menuAdapter);
        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.dimen_10_dp);
        int paddingTop = footerGrid.getPaddingTop();
        int paddingBottom = footerGrid.getPaddingBottom();
        // The null-package layout drops top padding on background and footer and adds 10 dp side
        // padding; other layouts keep the footer's own top and bottom padding with no side
        // padding.
        if (AppPackageNameUtils.isNullPackage(getActivity())) {
            bottomBackground.setPaddingRelative(bottomBackground.getPaddingStart(), 0,
                    bottomBackground.getPaddingEnd(), bottomBackground.getPaddingBottom());
            footerGrid.setPaddingRelative(horizontalPadding, 0, horizontalPadding, paddingBottom);
        } else {
            footerGrid.setPaddingRelative(0, paddingTop, 0, paddingBottom);
        }
        updateFooterBackground(false);
        // Listens on the decor view so navigation-bar changes resize the footer;
        // onApplyWindowInsets ignores them unless the fragment is added and resumed.
        ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(),
                (view, insets) -> onApplyWindowInsets(view, insets));
        menuAdapter.setClickListener(new ITabMenuAdapter.ClickListener() {
            // 长按结束后若仍停留在智能助理页，保持其高亮
            private void selectIfAssistantShowing(int position) {
                if (MenuType.AI_VOICE_ASSISTANT.getStaticKey().equals(currentFragmentTag)
                        && menuAdapter != null) {
                    menuAdapter.selectItem(position);
                }
            }

            // Holding a tab starts the assistant's long-press mode: the footer is shown, an
            // existing assistant fragment is told, and the assistant tab is selected when another
            // tab is showing. Errors are only logged.
            @Override
            public void onLongPressStart(int position) {
                try {
                    ensureFooterVisible();
                    MenuType type = MenuType.AI_VOICE_ASSISTANT;
                    Fragment fragment = getFragment(type.getStaticKey());
                    if (fragment instanceof AssistantContainerFragment) {
                        ((AssistantContainerFragment) fragment).setLongPressing(true);
                        if (!type.getStaticKey().equals(currentFragmentTag)) {
                            selectAssistantTab();
                        }
                    }
                } catch (Exception e) {
                    YZJLog.errorDefault("onVoiceAssistantLongPressStart:" + e.getMessage());
                }
            }

            @Override
            public void onLongPressEnd(int position) {
                // Posted so the highlight is re-applied after the current touch handling finishes;
                // it only changes anything if the assistant page is still in front.
                footerGrid.post(() -> selectIfAssistantShowing(position));
                Fragment fragment = getFragment(MenuType.AI_VOICE_ASSISTANT.getStaticKey());
                if (fragment instanceof AssistantContainerFragment) {
                    ((AssistantContainerFragment) fragment).onLongPressEnd();
                }
                SensorsManager.VoiceAssistantModule.trigger("长按");
            }

            // A click on the already-selected tab is a reselect: the message tab gets
            // onShowDoubleClick, fragments implementing ITabDoubleClick get onTabDoubleClick, and
            // anything else is handled as a normal click.
            @Override
            public void onItemClick(int position) {
                ensureFooterVisible();
                Fragment currentFragment = getFragment(currentFragmentTag);
                Fragment messageFragment = getFragment(MenuType.MESSAGE.getStaticKey());
                if (position == menuAdapter.getSelectedPosition()) {
                    if (currentFragment != null && currentFragment == messageFragment) {
                        if (currentFragment instanceof IYzjFragment) {
                            ((IYzjFragment) currentFragment).onShowDoubleClick(getActivity());
                        }
                    } else if (currentFragment instanceof ITabDoubleClick) {
                        ((ITabDoubleClick) currentFragment).onTabDoubleClick();
                    } else {
                        onSingleClick(position);
                    }
                } else {
                    onSingleClick(position);
                }
            }

            @Override
            public void onSingleClick(int position) {
                // Normal click path: update the highlight, report analytics, pop fold-screen pages
                // and switch content. Clicks after onDestroy are dropped.
                YZJLog.error("home_tab", "onSingleClick position=" + position + " mDestroyed=" + destroyed
                        + " menuSize=" + (mainTabs != null ? mainTabs.size() : 0));
                if (destroyed) {
                    YZJLog.error("home_tab", "onSingleClick dropped mDestroyed");
                    return;
                }
                ensureFooterVisible();
                // Null-package builds always re-select; other builds skip reselecting the same
                // position and never highlight MORE here, so the previous tab stays highlighted
                // while the overlay opens.
                if (AppPackageNameUtils.isNullPackage(getActivity())) {
                    if (menuAdapter != null) {
                        menuAdapter.selectItem(position);
                    }
                } else if (position != menuAdapter.getSelectedPosition() && menuAdapter != null
                        && mainTabs.get(position).menuType != MenuType.MORE) {
                    menuAdapter.selectItem(position);
                }
                if (mainTabs.get(position).menuType == MenuType.WORKBENCH) {
                    TrackUtil.reportSimpleEvent("FirstPage");
                } else if (mainTabs.get(position).menuType == MenuType.AI_VOICE_ASSISTANT) {
                    SensorsManager.VoiceAssistantModule.trigger("点击");
                    if (MenuType.AI_VOICE_ASSISTANT.getStaticKey().equals(currentFragmentTag)) {
                        Fragment fragment = getFragment(currentFragmentTag);
                        if (fragment instanceof AssistantContainerFragment) {
                            ((AssistantContainerFragment) fragment).onTabReselected();
                        }
                    }
                }
                // Re-clicking the assistant while it is showing keeps the fold activity's pushed
                // pages; any other click pops them all before switching.
                boolean assistantReselected = mainTabs.get(position).menuType == MenuType.AI_VOICE_ASSISTANT
                        && MenuType.AI_VOICE_ASSISTANT.getStaticKey().equals(currentFragmentTag);
                FragmentActivity activity = getActivity();
                if (activity instanceof FoldHomeMainActivity) {
                    BaseFoldActivity foldActivity = (FoldHomeMainActivity) activity;
                    if (!assistantReselected) {
                        foldActivity.popAllFragmentTask();
                    }
                }
                YZJLog.error("home_tab", "onSingleClick changeOrNewFragment position=" + position + " menuType="
                        + (mainTabs != null && position < mainTabs.size()
                        ? (Object) mainTabs.get(position).menuType : "?"));
                changeOrNewFragment(position);
                // Updated after the switch so switchToTab's moduleUse tracking still names the tab
                // being left.
                lastSelectedIndex = position;
                if (mainTabs.get(position).menuType != MenuType.MORE) {
                    lastContentIndex = position;
                }
            }

            @Override
            public void onTouchDown(int position) {
                ensureFooterVisible();
            }

            @Override
            public void onLongPressMove(int position, float x, float y) {
                Fragment fragment = getFragment(MenuType.AI_VOICE_ASSISTANT.getStaticKey());
                if (fragment instanceof AssistantContainerFragment) {
                    ((AssistantContainerFragment) fragment).onLongPressMove(x, y);
                }
            }
        });
        // Scoped to this fragment, so the same view model is kept across configuration changes.
        menuViewModel = ViewModelProviders.of(this).get(HomeMenuViewModel.class);
        observeMenu();
    }

    private void observeMenu() {
        // Observed with the activity as lifecycle owner, then a refresh is requested; each
        // emission runs menuObserver.
        menuViewModel.getMenuItemsLiveData().observe(getActivity(), menuObserver);
        menuViewModel.refreshMenu();
    }

    /**
     * Sets background and footer height to 63 dp plus the navigation-bar inset, negatives treated
     * as 0. Example: 63 dp = 189 px at density 3 and a 126 px bar give 315 px. Layout params are
     * rewritten only when the height differs; otherwise the footer just re-lays out.
     */
    private void adjustFooterHeight(final int navigationBarHeight) {
        if (bottomBackground != null && footerGrid != null && getActivity() != null) {
            //底部tab 底板逻辑
            int bottomPaddingHeight = getResources().getDimensionPixelSize(R.dimen.dimen_63_dp) + Math.max(0, navigationBarHeight);
            // Only the null-package layout moves the bar inset into the grid's bottom padding.
            if (AppPackageNameUtils.isNullPackage(getActivity())) {
                setFooterBottomPadding(navigationBarHeight);
            }
            ViewGroup.LayoutParams params = bottomBackground.getLayoutParams();
            ViewGroup.LayoutParams params1 = footerGrid.getLayoutParams();

            if (params != null && params.height != bottomPaddingHeight) {
                params.height = bottomPaddingHeight;
                bottomBackground.setLayoutParams(params);
            }
            if (params1 != null && params1.height != bottomPaddingHeight) {
                params1.height = bottomPaddingHeight;
                footerGrid.setLayoutParams(params1);
            } else {
                footerGrid.requestLayout();
            }
        }
    }

    private void setFooterBottomPadding(int barHeight) {
        if (footerGrid != null) {
            footerGrid.setPadding(footerGrid.getPaddingStart(), footerGrid.getPaddingTop(), footerGrid.getPaddingEnd(), barHeight);
        }
    }

    /**
     * Skinned or non-null-package footers are transparent so the skin image or host background
     * shows through; the null-package footer without skin takes the skin manager's navigation bar
     * colour.
     */
    private void updateFooterBackground(boolean hasSkin) {
        if (footerGrid == null || getActivity() == null) {
            return;
        }
        if (AppPackageNameUtils.isNullPackage(getActivity())) {
            if (hasSkin) {
                footerGrid.setBackgroundColor(Color.TRANSPARENT);
            } else {
                footerGrid.setBackgroundColor(SkinManager.INSTANCE.getColor(R.color.background_navgation_bar));
            }
        } else {
            footerGrid.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // 只剩一个或没有Tab时，布局变化后保持底栏隐藏
    private void listenFooterLayout() {
        // Runs after every layout pass of the footer; it acts only when shouldHideFooter holds and
        // either the grid or its container is visible, hiding both.
        if (!isActivityFinish() && footerGrid != null) {
            View bottomBar = footerGrid;
            bottomBar.getViewTreeObserver().
                    addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (shouldHideFooter()) {
                                int visibleCountFlag =
                                        footerGrid != null &&
                                                footerGrid.getVisibility() ==
                                                View.VISIBLE ? 1 : 0;
                                int bottomBarVisibleFlag =
                                        footerContainer != null &&
                                                footerContainer.getVisibility() == View.VISIBLE ?
                                                1 : 0;

                                if (visibleCountFlag != 0 || bottomBarVisibleFlag != 0) {
                                    setFooterVisibility(View.GONE);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * True when footer and overflow together hold at most one tab. Example: one footer tab and an
     * empty overflow give 1, so the bar is hidden; two footer tabs give 2, so it is shown.
     */
    private boolean shouldHideFooter() {
        int mainSize = (mainTabs != null && !mainTabs.isEmpty()) ? mainTabs.size() : 0;
        int moreSize = (moreTabs != null && !moreTabs.isEmpty()) ? moreTabs.size() : 0;
        boolean hideByEmptyOrOnlyOne = (mainSize + moreSize) <= 1;
        return hideByEmptyOrOnlyOne;
    }

    /**
     * Adds fold, orientation, multi-window and magic-window flags to the width map built by the
     * width calculations.
     */
    private void putWindowState(Map<String, Object> map) {
        map.put("foldStatus", FoldUIConfigUtils.isFolded(getActivity())); //折叠类型
        map.put("orientation", MelvenixApplication.getContext().getResources().getConfiguration().orientation);
        map.put("isInMultiWindow", FoldUIConfigUtils.isInMultiWindow(getActivity()));//分屏
        map.put("isInMagicWindowPhone", AppPrefs.isInMagicWindowOrDefault(true));//磁贴
    }

    /**
     * Registered as not exported, so only broadcasts from inside the app reach it.
     */
    private void registerKeyboardReceiver() {
        if (getActivity() != null) {
            keyboardReceiver = new JSKeyboardChangeReceiver();
            IntentFilter intentFilter = new IntentFilter("action_receive_js_keyboard_event");
            getActivity().registerReceiver(keyboardReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        }
    }

    /**
     * One receiver is registered for screen on, user present, screen off and a notification-cancel
     * action, and only the last registration is not exported. A single unregisterReceiver in
     * unregisterReceivers removes all four.
     */
    private void registerLockScreenReceiver() {
        IntentFilter requestFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        IntentFilter userPresentFilter = new IntentFilter(Intent.ACTION_USER_PRESENT);
        IntentFilter screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        IntentFilter backNotifyFilter = new IntentFilter("com.melvenix.client.notify.cancel.broadcast");
        lockScreenReceiver = new LockScreenReceiver();
        getActivity().registerReceiver(lockScreenReceiver, requestFilter);
        getActivity().registerReceiver(lockScreenReceiver, userPresentFilter);
        getActivity().registerReceiver(lockScreenReceiver, screenOffFilter);
        getActivity().registerReceiver(lockScreenReceiver, backNotifyFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    private void observeSkin() {
        skinConfigLive.observe(getActivity(), this::applySkinConfig);
    }

    /**
     * Skips until the views and adapter exist; a config counts only if SkinUtil accepts it and it
     * has at least one skin, otherwise the skin is removed.
     */
    private void applySkinConfig(SkinConfig config) {
        if (getActivity() == null || bottomBackground == null || menuAdapter == null) {
            return;
        }
        if (SkinUtil.isEffective(config) && config.skins != null && !config.skins.isEmpty()) {
            applySkinTabBackground(config);
        } else {
            hideSkinBackground();
        }
    }

    /**
     * Loads through UrlUtils' Glide URL, cropped to fill the background view.
     */
    private void loadTabBackground(String url, ImageView imgView) {
        ((RequestBuilder) Glide.with(this).load(UrlUtils.toGlideUrl(url)).centerCrop()).into(imgView);
    }

    /**
     * Re-hides the footer on the in-app JS keyboard broadcast when there is at most one tab;
     * ignored once the activity is finishing.
     */
    private class JSKeyboardChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_receive_js_keyboard_event")) {
                if (isActivityFinish()) {
                    return;
                }
                if (shouldHideFooter()) {
                    setFooterVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Pushes a remote menu into the live data, which rebuilds the footer through menuObserver.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchMenuInfo(HomeMenuRemoteEvent remoteEvent) {
        menuViewModel.getMenuItemsLiveData().setValue(remoteEvent.menuItems);
    }

    /**
     * 资料完善后重新获取ERPID
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFetchErpInfo(FetchErpInfoEvent event) {
        if (!TextUtils.isEmpty(Me.get().erpId)) {
            menuViewModel.loadLocalMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeNotify(ChangeTabEvent changeTabEvent) {
        changeEmailTab();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabChangeSearchNotify(ChangeTabSearchEvent changeTabEvent) {
        changeEmailTab();
    }

    /**
     * Marks the group read before opening the home web page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void jumpToUDeskNotify(JumpToUDeskEvent jumpToUDeskEvent) {
        markUDeskGroupAsRead(jumpToUDeskEvent.getGroupId());
        LightAppUIHelper.openHomeWeb(getActivity());
    }

    /**
     * Publishes the stored skin when the skin setting is on and a config exists, null otherwise,
     * then asks an existing NewMsgFragment to refresh its own skin; a failure there is only
     * logged.
     */
    public void refreshSkinState() {
        SkinConfig config = SkinUtil.loadSkinConfig();
        boolean shouldShow = SkinUtil.isSkinSettingOn() && config != null;
        YZJLog.error("should Show skin", String.valueOf(shouldShow));
        if (shouldShow) {
            skinConfigLive.setValue(config);
        } else {
            skinConfigLive.setValue(null);
        }

        try {
            Fragment fragment = getFragment(MenuType.MESSAGE.getStaticKey());
            if (fragment != null && fragment instanceof NewMsgFragment) {
                NewMsgFragment mFragment = (NewMsgFragment) fragment;
                mFragment.refreshSkinConfig();
            }
        } catch (Exception ex) {
            YZJLog.warn("HomeMainFragmentChildFragment", "checkLocalSkin:getFragment");
        }
    }

    /**
     * Stores assistant navigation targets when a task or message id is present, and strips all
     * three extras so the same intent can't trigger it twice.
     */
    private void consumeAssistantIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String openTaskId = intent.getStringExtra("assistant_open_task_id");
        String spaceId = intent.getStringExtra("assistant_open_space_id");
        String locateMsgId = intent.getStringExtra("assistant_locate_msg_id");
        if (!TextUtils.isEmpty(openTaskId) || !TextUtils.isEmpty(locateMsgId)) {
            AssistantTaskSessionStore.setPendingNavigation(openTaskId, spaceId, locateMsgId);
        }
        intent.removeExtra("assistant_open_task_id");
        intent.removeExtra("assistant_open_space_id");
        intent.removeExtra("assistant_locate_msg_id");
    }

    public void selectAssistantTab() {
        selectTabByType(MenuType.AI_VOICE_ASSISTANT);
    }

    /**
     * Held weakly so this fragment doesn't keep a removed tab fragment alive.
     */
    public void setSelectedFragment(Fragment f) {
        selectedFragmentRef = new WeakReference<>(f);
    }

    /**
     * True for the five Flutter tab types; false before any tab has been shown.
     */
    public boolean isFlutterTabSelected() {
        if (currentTab == null) {
            return false;
        }
        return MenuType.FLUTTER_WORKBENCH == currentTab.menuType ||
                MenuType.FLUTTER_COLLEAGUE == currentTab.menuType ||
                MenuType.FLUTTER_IM == currentTab.menuType ||
                MenuType.FLUTTER_CALENDAR == currentTab.menuType ||
                MenuType.FLUTTER_MAIL == currentTab.menuType;
    }

    /**
     * True whenever the footer contains an APPLICATION tab, whichever tab is selected; switchToTab
     * passes it to the workbench as isNeedHideForTab.
     */
    public boolean isApplicationTabSelected() {
        return menuAdapter != null && menuAdapter.containsType(MenuType.APPLICATION);
    }

    @Override
    public boolean moveTaskToBack() {
        return false;
    }

    /**
     * Marks destroyed first so posted work stops, clears the preload queue, leaves both buses,
     * sets RuntimeConfig.homeState to 0, unregisters receivers (failures logged), unbinds the
     * status bar controller and detaches module delegates.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        preloadCoordinator.reset("onDestroy");
        EventBus.getDefault().unregister(this);
        BusProvider.unregister(this);
        RuntimeConfig.homeState = 0;
        try {
            unregisterReceivers();
        } catch (Exception e) {
            YZJLog.warn("HomeMainFragmentActivity", "清理已知Receiver失败: " + e.getMessage());
        }
        statusBarController.unbind();
        detachModules();
    }

    /**
     * onDestroy normally unregistered and cleared keyboardReceiver already; this only acts when
     * that cleanup stopped before reaching it.
     */
    @Override
    @SuppressLint("LongLogTag")
    public void onDetach() {
        super.onDetach();
        Context activity = getActivity();
        if (activity != null) {
            JSKeyboardChangeReceiver receiver = keyboardReceiver;
            if (receiver != null) {
                activity.unregisterReceiver(receiver);
            }
        }
    }

    @Override
    public boolean isHasContactTab() { //通讯录tab
        return menuAdapter != null && menuAdapter.containsType(MenuType.CONTACTS);
    }

    /**
     * Matches badges to footer and overflow items by tab id. The footer is redrawn only when a
     * footer item changed and the adapter isn't in edit mode; the more overlay is updated only if
     * one has been created.
     */
    @Override
    public void refreshTabBadge(List<TabBadgeBean> badgeList) {
        boolean needNotifyHomeTab = false;
        boolean needUpdateMore = false;
        for (TabBadgeBean bean : badgeList) {
            for (TabMenuItem item : mainTabs) {
                if (TextUtils.equals(item.getTabId(), bean.getTabId())) {
                    item.unReadCount = bean.getBadgeValue();
                    needNotifyHomeTab = true;
                }
            }

            if (moreTabs != null && !moreTabs.isEmpty()) {
                for (TabMenuItem item : moreTabs) {
                    if (TextUtils.equals(item.getTabId(), bean.getTabId())) {
                        item.unReadCount = bean.getBadgeValue();
                        needUpdateMore = true;
                    }
                }
            }
        }
        if (needNotifyHomeTab && !menuAdapter.isEditMode()) {
            menuAdapter.notifyDataSetChanged();
        }
        if (needUpdateMore && moreFragment != null) {
            ((MenuMoreFragment) moreFragment).updateBadges(badgeList);
        }
    }

    /**
     * Builds a queued tab hidden in the container. Skips when preloading is off, the item has no
     * type, its tag is empty or a fragment with that tag exists. If the web pool gate wants a cold
     * fallback, it waits for the pool and calls itself again, so every check runs afresh.
     */
    private void preloadDeferredTab(@NonNull TabMenuItem item) {
        if (!deferredPreloadAllowed || item == null || item.menuType == null) {
            YZJLog.error("HomeTabDeferredPreloadCoordinator", "execute skip allow=" + deferredPreloadAllowed
                    + " itemNull=" + (item == null) + " host=Child");
        } else {
            String targetTag = HomeTabDeferredPreloadCoordinator.tagOf(item);
            if (TextUtils.isEmpty(targetTag) || getFragment(targetTag) != null) {
                YZJLog.error("HomeTabDeferredPreloadCoordinator", "execute skip existsOrEmptyTag tag=" + targetTag
                        + " exists=" + (!TextUtils.isEmpty(targetTag) && getFragment(targetTag) != null)
                        + " host=Child");
            } else if (OrtHomeWebPoolGate.shouldUseColdWebFallback(getActivity(), item, null)) {
                YZJLog.error("WebPreload", "execute wait ort pool tag=" + targetTag + " host=Child");
                OrtHomeWebPoolGate.runWhenPoolReady(getActivity(), () -> {
                    preloadDeferredTab(item);
                });
            } else {
                Map<String, Object> map = new HashMap<>();
                boolean hideFooter = shouldHideFooter();
                boolean enableTabBar = !hideFooter;
                map.put("enableTabBar", enableTabBar);

                // CUSTOM items become a Flutter web page or a native WebFragment under
                // getCustomKey; SYSTEM items become a WebFragment under getKey. Other types are
                // skipped.
                if (item.menuType == MenuType.CUSTOM) {
                    if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(item.getAppId())) {

                        map.put("appId", item.getAppId());
                        map.put("enableNaviBar", !AppPackageNameUtils.isCustomPackage(getActivity())
                                && AppUiDiffConfigUtils.isNaviBarEnabled());
                        map.put("isTabOpen", true);
                        map.put("title", item.getI18nName());

                        Fragment preloadFragment =
                                new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class).url("web_double").urlParams(map).build();
                        addFragmentThenHide(R.id.homemain_content_fg_layout, preloadFragment,
                                item.getCustomKey());
                        YZJLog.error("HomeTabDeferredPreloadCoordinator",
                                "execute create flutterWeb tag=" + targetTag + " appId=" + item.getAppId() + " host=Child");
                    } else {
                        WebFragment preloadFragment =
                                WebFragment.createHomeTabFragment(item);
                        OrtHomeWebPoolGate.prewarmApp(item.getAppId());
                        addFragmentThenHide(R.id.homemain_content_fg_layout, preloadFragment, item.getCustomKey());
                        YZJLog.error("HomeTabDeferredPreloadCoordinator",
                                "execute create nativeWeb tag=" + targetTag + " appId=" + item.getAppId() + " host=Child");
                    }
                } else if (item.menuType == MenuType.SYSTEM) {
                    WebFragment preloadFragment =
                            WebFragment.createHomeTabFragment(item);
                    OrtHomeWebPoolGate.prewarmApp(item.getAppId());
                    addFragmentThenHide(R.id.homemain_content_fg_layout, preloadFragment, item.getKey());
                    YZJLog.error("HomeTabDeferredPreloadCoordinator",
                            "execute create systemWeb tag=" + targetTag + " appId=" + item.getAppId() + " host=Child");
                }
            }
        }
    }

    /**
     * Width for non-Flutter tabs. On fold activities it also sets the empty placeholder to the
     * given visibility; tablets and isFoldPhone devices widen the footer and take the activity's
     * pad or half width, and isFolded uses fixParentWidthByFold. Anything else returns screen
     * width in dp minus dip2px(1) pixels in dp.
     */
    private double computeParentWidth(int i) {
        View rlFooterGridMenu = findView(R.id.rl_footer_grid_menu);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rlFooterGridMenu.getLayoutParams();

        if (getActivity() instanceof BaseFoldActivity) {
            if (getActivity().findViewById(R.id.fold_child_empty_layout) != null) {
                YZJLog.error("im-tab", "fixParentWidthByFlutter 是否显示 fold_child_empty_layout = " + (i == View.VISIBLE));
                getActivity().findViewById(R.id.fold_child_empty_layout).setVisibility(i);
            }

            if (AutoApplication.isPad(getActivity())) {
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                findView(R.id.rl_footer_grid_menu).setLayoutParams(layoutParams);
                return ((BaseFoldActivity) getActivity()).parentPadWidth();
            } else if (FoldUIConfigUtils.isFolded(getActivity())) {
                return fixParentWidthByFold();
            } else if (FoldUIConfigUtils.isFoldPhone(getActivity())) {
                layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                YZJLog.error("im-tab", "fixParentWidthByFlutter rl_footer_grid_menu width 全屏");
                findView(R.id.rl_footer_grid_menu).setLayoutParams(layoutParams);
                return ((BaseFoldActivity) getActivity()).parentHalfWidth();
            }
        }
        return getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density - DensityUtil.dip2px(getActivity(), 1f) / getResources().getDisplayMetrics().density;
    }

    /**
     * masterDetailChannel中flutter子页面左侧边距宽度
     */
    public double fixParentWidth(int visible) {
        // The Flutter layout is used only when a Flutter tab is current and the selected fragment
        // is a FlutterBoostFixedFragment; otherwise computeParentWidth runs. Either result is kept
        // in lastParentWidth.
        if (isActivityFinish()) {
            YZJLog.verbose("fixParentWidth", "isActivityFinish");
            return lastParentWidth;
        }

        Fragment mCurrentFragment = getSelectedFragment() != null ?
                getSelectedFragment().get() : null;

        boolean flutterRightPartVisible =
                mCurrentFragment instanceof FlutterBoostFixedFragment;

        if (isFlutterTabSelected() && flutterRightPartVisible) {
            try {
                lastParentWidth = fixParentWidthByFlutter();
            } catch (Exception e) {
            }
        } else {
            lastParentWidth = computeParentWidth(visible);
            boolean isFoldHome = getActivity() instanceof FoldHomeMainActivity;
        }

        return lastParentWidth;
    }

    /**
     * Acts once per press: only the first ACTION_DOWN of KEYCODE_BACK. The selected fragment may
     * consume it through IYzjFragment.onBackPressed; a selected WebFragment decides alone while
     * FlutterBoost's current activity is the fold home activity.
     */
    public boolean handleBackKey(KeyEvent event) {
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==
                KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (this.selectedFragmentRef != null && this.selectedFragmentRef.get() != null
                    && this.selectedFragmentRef.get() instanceof IYzjFragment
                    && ((IYzjFragment) this.selectedFragmentRef.get()).onBackPressed()) {
                return true;
            }
            if (this.selectedFragmentRef != null && this.selectedFragmentRef.get() != null && this.selectedFragmentRef.get() instanceof WebFragment && FlutterBoost.instance().currentActivity() != null && FlutterBoost.instance().currentActivity() instanceof FoldHomeMainActivity) {
                return ((WebFragment) this.selectedFragmentRef.get()).onBackPressed();
            }
        }
        return false;
    }

    /**
     * Filters visible and footer-eligible tabs, then splits them: the null-package layout uses
     * TabBarLayoutApplier, others keep the first getMaxFooterTabCount items in the footer.
     * Example: a limit of 5 and 7 items give 5 footer and 2 overflow tabs.
     */
    private void splitTabs(List<TabMenuItem> items) {
        List<TabMenuItem> filteredList = AppUiDiffConfigUtils.filterVisibleTabs(items);
        AppUiDiffConfigUtils.filterFooterTabs(filteredList);

        // 根据数量进行划分
        if (AppPackageNameUtils.isNullPackage(getActivity())) {
            TabBarLayoutApplier.SplitResult splitResult = TabBarLayoutApplier.split(filteredList);
            mainTabs.addAll(splitResult.mainTabs);
            moreTabs.addAll(splitResult.moreTabs);
        } else if (filteredList.size() > AppUiDiffConfigUtils.getMaxFooterTabCount()) {
            for (int i = 0; i < filteredList.size(); i++) {
                TabMenuItem item = filteredList.get(i);
                if (i < AppUiDiffConfigUtils.getMaxFooterTabCount()) {
                    mainTabs.add(item);
                } else {
                    moreTabs.add(item);
                }
            }
        } else {
            mainTabs.addAll(filteredList);
        }

        // With at most one tab the footer is hidden and no badge request is made; otherwise the
        // host presenter gets the full unfiltered list.
        if (shouldHideFooter()) {
            setFooterVisibility(View.GONE);
        } else {
            setFooterVisibility(View.VISIBLE);
            updateFooter(items);
        }
    }

    /**
     * Applies the editor's new order: both lists are refilled in place, the grid gets a new column
     * count and badges are reloaded.
     */
    private void updateTabs(List<TabMenuItem> mainItems, List<TabMenuItem> moreItems) {
        if (mainTabs == null || moreTabs == null) {
            return;
        }
        mainTabs.clear();
        mainTabs.addAll(mainItems);

        moreTabs.clear();
        moreTabs.addAll(moreItems);
        if (footerGrid != null) {
            footerGrid.setLayoutManager(createFooterLayoutManager());
        }
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
        refreshUnread(null);
    }

    /**
     * Opens the first overflow tab of the given type: highlights MORE, makes sure lastContentIndex
     * points at a real tab, switches with index -1 and consumes a pending assistant open.
     */
    private boolean openFromMore(MenuType targetMenuType) {
        if (moreTabs == null || moreTabs.isEmpty() || menuAdapter == null || targetMenuType == null) {
            return false;
        }
        for (TabMenuItem tab : moreTabs) {
            if (tab == null || tab.menuType != targetMenuType) {
                continue;
            }
            int morePosition = menuAdapter.indexOfType(MenuType.MORE);
            if (morePosition >= 0) {
                menuAdapter.selectItem(morePosition);
                lastSelectedIndex = morePosition;
            }
            ensureContentIndex();
            YZJLog.error("HomeMain", "[TabSwitch] Child open from more, menuType=" + targetMenuType);
            switchToTab(tab, -1);
            consumePendingAssistant(targetMenuType);
            return true;
        }
        return false;
    }

    /**
     * Prefers the type's footer position, recording it as the last and content position; if the
     * footer lacks it, openFromMore searches the overflow. Returns false when neither has it.
     */
    private boolean selectTabByType(MenuType type) {
        ITabMenuAdapter adapter = this.menuAdapter;
        if (adapter == null || type == null) {
            return false;
        }
        int position = adapter.indexOfType(type);
        if (position >= 0) {
            selectTab(position);
            lastSelectedIndex = position;
            if (mainTabs != null && position < mainTabs.size() && mainTabs.get(position).menuType != MenuType.MORE) {
                lastContentIndex = position;
            }
            consumePendingAssistant(type);
            return true;
        }
        return openFromMore(type);
    }

    // 保证 lastContentIndex 指向一个非“更多”的Tab
    private void ensureContentIndex() {
        if (mainTabs == null || mainTabs.isEmpty()) {
            return;
        }
        // Keeps a valid non-MORE position; otherwise picks the first non-MORE footer tab, or
        // leaves the value unchanged when every footer tab is MORE.
        if (lastContentIndex >= 0 && lastContentIndex < mainTabs.size()
                && mainTabs.get(lastContentIndex).menuType != MenuType.MORE) {
            return;
        }
        for (int i = 0; i < mainTabs.size(); i++) {
            if (mainTabs.get(i).menuType != MenuType.MORE) {
                lastContentIndex = i;
                return;
            }
        }
    }

    /**
     * Selects and shows the first FLUTTER_MAIL footer tab keyed "flutter_mail" or "mail"; if the
     * footer has none, nothing changes. A missing fragment is built on the "mail" route, and the
     * fold activity's right pane is removed before the swap.
     */
    @Override
    public void changeEmailTab() {
        if (mainTabs == null || mainTabs.isEmpty()) {
            return;
        }
        TabMenuItem mailTabMenuItem = null;

        int mailIndex = 0;
        for (int i1 = 0; i1 < mainTabs.size(); i1++) {
            TabMenuItem item = mainTabs.get(i1);
            if (item.menuType.equals(MenuType.FLUTTER_MAIL) &&
                    ("flutter_mail".equals(item.getKey()) | "mail".equals(item.getKey()))) {
                mailIndex = i1;
                mailTabMenuItem = item;
                if (menuAdapter != null) {
                    menuAdapter.selectItem(mailIndex);
                }
                break;
            }
        }
        if (mailTabMenuItem != null) {
            Fragment previousFragment = getFragment(currentFragmentTag);
            Fragment newFragment = getFragment(mailTabMenuItem.getKey());
            if (newFragment == null) {
                YZJLog.debugDefault("newFragment == null = " + mailIndex);
                newFragment = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class).url("mail").build();
            }

            // Checked after building so no transaction starts on a finishing activity.
            if (isActivityFinish()) {
                return;
            }

            if (getActivity() instanceof FoldHomeMainActivity) {
                ((FoldHomeMainActivity) getActivity()).removeRightFragment();
            }

            changeFragmentEnsuringSingleVisibleInContainer(R.id.homemain_content_fg_layout, previousFragment,
                    newFragment, mailTabMenuItem.getKey());
            setSelectedFragment(newFragment);
            currentFragmentTag = mailTabMenuItem.getKey();
        }
    }

    @Override
    public void changeFocus() {
        GloabDialogHelp.getInstance().hideAllDialog();
    }

    /**
     * Drops the work when the fragment is detached.
     */
    private void runOnUi(Runnable runnable) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(runnable);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen brings a hidden footer back unless the assistant is expanded, and
        // passes -1 to updatePageCodeBlock.
        ensureFooterVisible();
        ScreenshotDisabledUtils.updatePageCodeBlock(getActivity(), -1);
    }

    // 底栏被隐藏时恢复显示，智能助理处于展开状态时除外
    private void ensureFooterVisible() {
        // Restores system bars and the footer only if the grid is GONE; afterwards it hides the
        // footer again whenever there is at most one tab, so the count rule always wins.
        if (footerGrid != null && footerGrid.getVisibility() == View.GONE) {
            Fragment fragment = getFragment(MenuType.AI_VOICE_ASSISTANT.getStaticKey());
            if (!(fragment instanceof AssistantContainerFragment && ((AssistantContainerFragment) fragment).isAttachExpanded())) {
                ActivityUtils.restoreSystemBars(getActivity());
                setFooterVisibility(View.VISIBLE);
            } else {
                HomeFooterDebugLog.logFooterEvent("ChildFragment#setBottomViewVisible", "assistant attach expanded, keep footer GONE curFrag=" + currentFragmentTag);
            }
        }
        if (!isActivityFinish() && shouldHideFooter()) {
            setFooterVisibility(View.GONE);
        }
    }

    // 只保留当前Tab的Fragment，移除容器内其他Fragment
    private void pruneFragments(final String reason) {
        // Skipped when the tag is empty or names an overlay, since then no tab fragment is known
        // to keep; the helper removes the rest from the content container and failures are only
        // logged.
        if (TextUtils.isEmpty(this.currentFragmentTag) || "moreMenu".equals(this.currentFragmentTag) || "tabEditMenu".equals(this.currentFragmentTag)) {
            YZJLog.error("HomeMain", "[HomeMainRestore] child skip prune reason=" + reason + ", keep=" + this.currentFragmentTag);
            return;
        }
        try {
            int removed = HomeMainTabFragmentTransactionHelper.pruneExcept(getFoldFragmentManager(), R.id.homemain_content_fg_layout, currentFragmentTag);
            if (removed > 0) {
                YZJLog.error("HomeMain", "[HomeMainRestore] child prune reason=" + reason + ", keep=" + currentFragmentTag + ", removed=" + removed);
            }
        } catch (Exception ex) {
            YZJLog.errorWithThrowable("HomeMain", "[HomeMainRestore] child prune failed reason=" + reason, ex);
        }
    }

    /**
     * Passes this fragment's hidden state to the tab fragment currently shown; any exception is
     * ignored.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        Fragment fragment;
        try {
            fragment = this.getFragment(this.currentFragmentTag);
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void onResume() {
        super.onResume();
        ITabMenuAdapter adapter = this.menuAdapter;
        if (adapter != null) {
            adapter.onResume();
        }

        boolean hasResetSkin = (getActivity() != null && getActivity() instanceof BaseFoldActivity && ((BaseFoldActivity) getActivity()).isResetSkin);
        if (!hasResetSkin) {
            refreshSkinState();
        }
        if (this.currentTab != null) {
            ScreenshotDisabledUtils.updateForMenu(getActivity(), this.currentTab.menuType);
        }

        AssistantUnreadHelper.refresh();
        applyNavigationBarInsets();
    }

    /**
     * Grid and container always change together, and each change is logged with the current tag.
     */
    private void setFooterVisibility(int visibility) {
        if (this.footerGrid != null) {
            HomeFooterDebugLog.logVisibilityChange("ChildFragment#setFooterGrid", "footer_grid_menu", this.footerGrid.getVisibility(), visibility, "curFrag=" + this.currentFragmentTag);
            this.footerGrid.setVisibility(visibility);
        }
        setFooterContainerVisibility(visibility);
    }

    // 导航栏高度可能尚未就绪，最多重试3次
    private void applyNavigationBarInsets() {
        if (this.footerGrid == null || getActivity() == null) {
            return;
        }
        Activity activity = getActivity();

        // The runnable re-posts itself after 48, 96 and 144 ms while the inset reads as 0, then
        // applies whatever it has, even 0. It stops if the fragment is no longer added and resumed
        // or the activity is finishing.
        this.footerGrid.post(new Runnable() {
            private int retryCount = 0;

            @Override
            public void run() {
                if (footerGrid == null || !isAdded() || !HomeMainFragmentChildFragment.this.isResumed() || activity.isFinishing()) {
                    return;
                }
                ViewCompat.requestApplyInsets(activity.getWindow().getDecorView());
                WindowInsetsCompat root = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
                int navigationBarBottom = root != null ? root.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom : 0;
                if (navigationBarBottom <= 0 && retryCount < 3) {
                    retryCount++;
                    footerGrid.postDelayed(this, retryCount * 48L);
                    return;
                }
                adjustFooterHeight(navigationBarBottom);
            }
        });
    }

    /**
     * Returns the insets unchanged so other listeners still see them.
     */
    private WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        if (this.isAdded() && this.isResumed()) {
            adjustFooterHeight(insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom);
        }
        return insets;
    }

    private void setFooterContainerVisibility(int visibility) {
        View fl = this.footerContainer;
        if (fl != null) {
            HomeFooterDebugLog.logVisibilityChange("ChildFragment#setFooterFl", "rl_footer_grid_menu", fl.getVisibility(), visibility, "curFrag=" + this.currentFragmentTag);
            fl.setVisibility(visibility);
        }
    }

    /**
     * Only the two known home activities' presenters get the tab list and a badge load with this
     * fragment as target.
     */
    private void updateFooter(List<TabMenuItem> tabIds) {
        if (getActivity() != null && getActivity() instanceof FoldHomeMainActivity) {
            ((FoldHomeMainActivity) getActivity()).getHomeMainPresent().setTabIds(tabIds);
            ((FoldHomeMainActivity) getActivity()).getHomeMainPresent().loadTabBadgeData(this);
        } else if (getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).getHomeMainPresent().setTabIds(tabIds);
            ((HomeMainFragmentActivity) getActivity()).getHomeMainPresent().loadTabBadgeData(this);
        }
    }

    /**
     * Sends the stored common-app parameter string when it is non-empty and the network is up;
     * onCommonAppSynced clears it after a successful response so it isn't sent again. Exceptions
     * are swallowed.
     */
    void syncPersonCommonApp() {
        try {
            String params = AppPrefs.getLbsMallSetPersonOftenQingApp(UserPrefs.getWbUserId());

            if (!TextUtils.isEmpty(params) && NetworkUtils.isConnected()) {
                SetPersonCommonAppReq apiRequest = new SetPersonCommonAppReq(null);
                apiRequest.setParams(params);
                NetManager.getInstance().executeAsync(apiRequest).setOnNext(response -> onCommonAppSynced(response)).subscribe();
            } else {
                YZJLog.debugDefault("set person common qing app null");
            }
        } catch (Exception e) {

        }
    }

    private static void onCommonAppSynced(Response response) throws Exception {
        if (response.isSuccess()) {
            AppPrefs.setLbsMallSetPersonOftenQingApp(UserPrefs.getWbUserId(), "");
        }
    }

    /**
     * Every registered module gets this fragment as badge and tab delegate; null modules are
     * skipped.
     */
    private void attachModules() {
        ArrayMap<String, YzjModule> modules = YzjModuleManager.getInstance().getModules();
        for (int i = 0; i < modules.size(); i++) {
            String key = modules.keyAt(i);
            YzjModule module = modules.get(key);
            if (module != null) {
                module.setBadgeDelegate(HomeMainFragmentChildFragment.this);
                module.setTabDelegate(HomeMainFragmentChildFragment.this);
            }
        }
    }

    /**
     * Uses the first skin of type TAB_FULL_SCREEN when isFolded holds on a non-tablet, otherwise
     * the first of type TAB. With a URL it shows and loads the image, puts the adapter in skin
     * mode (second flag true when appMenuColorType is "1") and re-requests insets; without one the
     * skin is removed.
     */
    public void applySkinTabBackground(SkinConfig skinConfig) {
        String url = "";
        for (SkinConfig.Skin skin : skinConfig.skins) {

            //判断是否全面屏
            boolean isTabFull = (FoldUIConfigUtils.isFolded(getActivity()) &&
                    !AutoApplication.isPad(getActivity()));
            if (isTabFull) {
                if ("TAB_FULL_SCREEN".equals(skin.type)) {
                    url = skin.imageUrl;
                    YZJLog.debugDefault("setTabBackground" + url);
                    break;
                }
            } else {
                if ("TAB".equals(skin.type)) {
                    url = skin.imageUrl;
                    YZJLog.debugDefault("setTabBackground" + url);
                    break;
                }
            }
        }

        if (!TextUtils.isEmpty(url)) {
            hasSkinBackground = true;
            bottomBackground.setVisibility(View.VISIBLE);
            loadTabBackground(url, bottomBackground);
            menuAdapter.setSkinMode(true, "1".equals(skinConfig.appMenuColorType));
            updateFooterBackground(true);
            if (getActivity() != null) {
                ViewCompat.requestApplyInsets(getActivity().getWindow().getDecorView());
            }
        } else {
            hideSkinBackground();
        }
    }

    /**
     * Clears the flag and adapter skin mode, restores the plain footer background and re-requests
     * insets; the image view is hidden and its Glide load cleared only when it wasn't already
     * GONE.
     */
    public void hideSkinBackground() {
        hasSkinBackground = false;
        if (bottomBackground != null && bottomBackground.getVisibility() != View.GONE) {
            bottomBackground.setVisibility(View.GONE);
            Glide.with(this).clear(bottomBackground);
        }
        if (menuAdapter != null) {
            menuAdapter.setSkinMode(false,
                    false);
        }
        updateFooterBackground(false);
        if (getActivity() != null) {
            ViewCompat.requestApplyInsets(getActivity().getWindow().getDecorView());
        }
    }

    /**
     * Resets a broken Flutter page once: only when the selected fragment exists, is a
     * FlutterBoostFragment, the activity is on top and it hasn't been reset before. The reset runs
     * 2000 ms later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlatformViewError(PlatformViewErrorEvent event) {
        Fragment currentFragment = getSelectedFragment() != null ? getSelectedFragment().get() : null;
        if (currentFragment == null) {
            YZJLog.warn(getCurrentFragmentTag(), "onPlatformViewError#currentFragment is null");
            return;
        }
        if (getActivity() != null && !ActivityUtils.isActivityOnTop(getActivity())) {
            YZJLog.warn(getCurrentFragmentTag(), "onPlatformViewError#activity is not top activity");
            return;
        }
        if (!(currentFragment instanceof FlutterBoostFragment)) {
            YZJLog.error(getCurrentFragmentTag(), "onPlatformViewError#currentFragment is not " +
                    "FlutterBoostFragment");
            return;
        }
        if (Boolean.TRUE.equals(platformViewResetFragments.getOrDefault(currentFragment, Boolean.FALSE))) {
            // 每个Fragment只重置一次
            YZJLog.error(getCurrentFragmentTag(), "onPlatformViewError#currentFragment already reset");
        } else {
            // Marked before the delay so further errors during the wait don't schedule a second
            // reset.
            platformViewResetFragments.put(currentFragment, true);
            RxUtils.delay(g -> {
                if (destroyed) {
                    return;
                }
                // After 2000 ms, unless this fragment was destroyed, the broken fragment is removed
                // immediately, even after state was saved. Its tag then no longer resolves, so
                // changeOrNewFragment builds a fresh fragment for the selected tab.
                YZJLog.error(getCurrentFragmentTag(), "onPlatformViewError delay 2s reset current " +
                        "fragment");
                FragmentManager foldFragmentManager = getFoldFragmentManager();
                foldFragmentManager.beginTransaction().remove(currentFragment).commitNowAllowingStateLoss();
                // Rebuilds content for the footer's current selection.
                changeOrNewFragment(menuAdapter.getSelectedPosition());
            }, 2000L);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCustomTabUnreadEvent(CustomTabUnreadEvent event) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // The two-argument event takes a position; the custom tab's count goes in as its unread count.
                UnreadChangedEvent unread = new UnreadChangedEvent();
                unread.tag = event.tabName;
                unread.unreadCount = event.unreadCount;
                refreshUnread(unread);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlutterRightOpen(onFlutterRightOpenEvent event) {
        if (isActivityFinish()) {
            return;
        }
        View footer = findView(R.id.rl_footer_grid_menu);
        int visibility = View.VISIBLE;
        if (AutoApplication.isPad(getActivity())) {
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                    && isFlutterTabSelected()) {
                visibility = event.isOpen ? View.GONE : View.VISIBLE;
            }
        } else if (FoldUIConfigUtils.isFolded(getActivity()) && isFlutterTabSelected()) {
            visibility = event.isOpen ? View.GONE : View.VISIBLE;
        }
        HomeFooterDebugLog.logVisibilityChange("ChildFragment#onFlutterRightOpen", "rl_footer_grid_menu", footer.getVisibility(), visibility,
                "curFrag=" + currentFragmentTag);
        footer.setVisibility(visibility);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideBottomTab(HideBottomTab tab) {
        if (isActivityFinish()) {
            return;
        }
        try {
            View footer = findView(R.id.rl_footer_grid_menu);
            int visibility = tab.hide ? View.GONE : View.VISIBLE;
            HomeFooterDebugLog.logVisibilityChange("ChildFragment#HideBottomTab", "rl_footer_grid_menu", footer.getVisibility(), visibility,
                    "curFrag=" + currentFragmentTag);
            footer.setVisibility(visibility);
        } catch (Exception e) {
            YZJLog.errorWithException("onHideBottomTab", e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeChangeTabEvent(HomeChangeTabEvent event) {
        if (event == null || TextUtils.isEmpty(event.getTabKey())) {
            return;
        }
        if (menuAdapter == null) {
            YZJLog.error("HomeMain", "Child onHomeChangeTabEvent: mMenuAdapter null, defer tab=" + event.getTabKey());
            return;
        }
        MenuType menuType = MenuType.getTypeByKey(event.getTabKey());
        if (menuType == null) {
            return;
        }
        if (selectTabByType(menuType)) {
            if (menuType == MenuType.AI_VOICE_ASSISTANT) {
                AssistantTaskSessionStore.consumePendingOpen();
            }
        } else {
            YZJLog.error("HomeMain", "Child onHomeChangeTabEvent: tab not in footer/more, tab=" + event.getTabKey());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHomeFirstVisibleTabReady(HomeFirstVisibleTabReadyEvent event) {
        YZJLog.error("HomeTabDeferredPreloadCoordinator", "event webPageFinished host=Child tag="
                + (event == null ? null : event.tag) + " appId=" + (event != null ? event.appId : null));
        if (event == null) {
            return;
        }
        preloadCoordinator.onReady("webPageFinished", event.tag, event.appId);
    }

    @Override
    public void loadTabMenuData() {
        if (menuViewModel == null) {
            return;
        }
        if (!AppPackageNameUtils.isNullPackage(getActivity())) {
            menuViewModel.subscribeMenuChanges();
            return;
        }
        menuViewModel.refreshMailTabVisibility();
    }

    @Override
    public void closeNavigationView() {
        if (getActivity() instanceof FoldHomeMainActivity) {
            ((FoldHomeMainActivity) getActivity()).closeNavigationViewNew();
        } else if (getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).closeNavigationView();
        }
    }

    @Override
    public void openNavigationView() {
        if (getActivity() instanceof FoldHomeMainActivity) {
            ((FoldHomeMainActivity) getActivity()).openNavigationViewNew();
        } else if (getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).openNavigationView();
        }
        statusBarController.refreshStatus(null);
    }

    @com.squareup.otto.Subscribe
    public void saveDisplayPhone(SaveDisplayNumberEvent saveDisplayNumberEvent) {
    }

    @Override
    public WeakReference<Fragment> getSelectedFragment() {
        return selectedFragmentRef;
    }

    @Override
    public List<CommonAdList> getCommonAds() {
        return commonAds;
    }

    @Override
    public View getMFooterGridMenu() {
        return footerGrid;
    }

    /**
     * Returns null for positions outside the footer list.
     */
    @Override
    public TabMenuItem getMenuTypeInfo(int i) {
        if (mainTabs != null && !mainTabs.isEmpty()) {
            if (i < mainTabs.size()) {
                return mainTabs.get(i);
            }
        }
        return null;
    }

    /**
     * Empty string when the current fragment doesn't provide a screen name.
     */
    @Override
    public String getScreenName() {
        Fragment currentFg = getFragment(currentFragmentTag);
        if (currentFg instanceof IScreenNameInterface) {
            return ((IScreenNameInterface) currentFg).getScreenName();
        }
        return "";
    }

    @Override
    public String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if ((getActivity() instanceof FoldHomeMainActivity) &&
                ((FoldHomeMainActivity) getActivity()).isDrawerOpened()) {
            ((FoldHomeMainActivity) getActivity()).closeNavigationViewNew();
            return true;
        }

        return this.handleBackKey(event);
    }

    /**
     * Hides the editor and restores the footer by tab count. With changeOrNew true (the editor's
     * back callback) the existing more overlay returns; with false the overlay is hidden and
     * lastContentIndex is highlighted again.
     */
    private void closeTabEdit(boolean changeOrNew) {
        // 隐藏编辑Fragment
        if (tabEditFragment != null) {
            hideFragment(tabEditFragment);
            tabEditFragment = null;
        }
        setFooterVisibility(shouldHideFooter() ? View.GONE : View.VISIBLE);
        if (changeOrNew && moreFragment != null) {
            changeFragment(R.id.homemain_content_fg_layout, null, moreFragment, "moreMenu", false);
            currentFragmentTag = "moreMenu";
            moreMenuShowing = true;
        } else {
            hideMoreFragment();
            restoreContentSelection();
            moreMenuShowing = false;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 重新分发当前皮肤，使底栏背景按新配置刷新
        skinConfigLive.setValue(skinConfigLive.getValue());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        pruneFragments("onSaveInstanceState");
        super.onSaveInstanceState(outState);
        outState.putBoolean("onSaveInstanceStateCalled", true);
        if (menuAdapter != null) {
            outState.putInt("CurrentIndex", menuAdapter.getSelectedPosition());
        }
        if (!TextUtils.isEmpty(currentFragmentTag)) {
            outState.putString("CurrentFragmentTag", currentFragmentTag);
        }
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Reference<Fragment> selected = this.selectedFragmentRef;
        if (Objects.nonNull(selected)) {
            Fragment fragment = selected.get();
            if (Objects.nonNull(fragment)) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (getActivity() instanceof FoldHomeMainActivity) {
            ((FoldHomeMainActivity) getActivity()).onDrawerActivityResult(requestCode, resultCode, data);
        } else if (getActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getActivity()).onDrawerActivityResult(requestCode, resultCode, data);
        }
        statusBarController.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go to the shared permission model and are tracked under this fragment's
        // qualified name.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndroidPermissionModel.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        SensorsManager.Permission.trackPermissionResults(permissions, grantResults, PermissionUtil.getQualifiedName(this));
    }

    @Override
    public void onNewIntent(Intent intent) {
        consumeAssistantIntent(intent);
        try {
            handleNewIntentTab(intent);
        } catch (Exception ex) {
            YZJLog.error(getCurrentFragmentTag(), ex.getMessage());
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle restoredState) {
        this.currentIndex = restoredState.getInt("CurrentIndex", 1);
        String restoredTag = restoredState.getString("CurrentFragmentTag", "");
        if (!TextUtils.isEmpty(restoredTag)) {
            this.currentFragmentTag = restoredTag;
        }
    }

    /**
     * 创建或者显示内容Fragment
     */
    private void changeOrNewFragment(int position) {
        // Rejects an empty footer, positions past its end and finishing activities before handing
        // the footer item to switchToTab.
        if (mainTabs == null || mainTabs.isEmpty() || position >= mainTabs.size()) {
            YZJLog.error("home_tab", "changeOrNewFragment earlyReturn position=" + position + " menuRes=" + (mainTabs == null ? "null" : ("size=" + mainTabs.size())));
            return;
        }
        if (ActivityUtils.isActivityFinishing(getActivity())) {
            YZJLog.error("home_tab", "changeOrNewFragment earlyReturn activityFinishing position=" + position);
            return;
        }
        YZJLog.error("home_tab", "changeOrNewFragment do position=" + position + " menuType=" + mainTabs.get(position).menuType);
        switchToTab(null, position);
    }

    /**
     * index -1 means menuItem came from the overflow; otherwise the footer item at index is used.
     * Handles the more overlay first, then reuses a fragment found by tag or builds one by type,
     * swaps it in, updates shared state and lets the preload coordinator continue.
     */
    private void switchToTab(TabMenuItem menuItem, int index) {
        YZJLog.error("home_tab", "changeOrNewFragment(menuItem,) position=" + index + " mCurrentFragmentTag=" + currentFragmentTag);
        if (index != -1) {
            menuItem = mainTabs.get(index);
        }
        // While the overlay is up, MORE closes it and any other item hides the content left behind
        // it and carries on.
        if (moreMenuShowing && menuItem.menuType == MenuType.MORE) {
            closeMoreMenu();
            YZJLog.error("home_tab", "changeOrNewFragment close more by MORE click");
            return;
        }
        if (moreMenuShowing && menuItem.menuType != MenuType.MORE) {
            hideFragment(previousFragment);
            moreMenuShowing = false;
        }
        if (moreMenuShowing) {
            YZJLog.error("home_tab", "changeOrNewFragment return moreShow=true");
            return;
        }

        Fragment currentFrag = getFragment(currentFragmentTag);
        // CUSTOM items are keyed by getCustomKey and all others by getKey, matching how fragments
        // were added.
        Fragment newFrag = getFragment(menuItem.menuType == MenuType.CUSTOM ? menuItem.getCustomKey() : menuItem.getKey());
        YZJLog.error("home_tab", "changeOrNewFragment org=" + (currentFrag == null ? "null" : currentFrag.getClass().getSimpleName()) + " new=" + (newFrag == null ? "null" : newFrag.getClass().getSimpleName()) + " menuType=" + menuItem.menuType);

        // When the web pool gate wants to wait, the switch is retried once the pool is ready,
        // provided this fragment and its activity are still alive.
        if (OrtHomeWebPoolGate.shouldUseColdWebFallback(getActivity(), menuItem, newFrag)) {
            YZJLog.error("WebPreload", "wait ort web pool before create");
            final TabMenuItem waitingItem = menuItem;
            OrtHomeWebPoolGate.runWhenPoolReady(getActivity(), () -> {
                switchToTabIfAlive(waitingItem, index);
            });
        } else {

            // Reports the tab being left, then restarts the moduleUse timer for the one being
            // entered.
            Map eventMap = new HashMap<>();
            if (mainTabs != null && lastSelectedIndex >= 0 && lastSelectedIndex < mainTabs.size()
                    && mainTabs.get(lastSelectedIndex) != null) {
                eventMap.put("module_type", mainTabs.get(lastSelectedIndex).getName());
                SensorsManager.track2("moduleUse", eventMap);
            }
            SensorsManager.trackTimerStart2("moduleUse");
            YZJLog.error("HomeMain", "changeOrNewFragment menuType = " + menuItem.menuType);

            String newFragmentTag = menuItem.menuType == MenuType.CUSTOM ? menuItem.getCustomKey() : menuItem.getKey();
            YZJLog.error("im-tab", "[HomeMainTabSwitch] enter changeOrNewFragment: " + "mCurrentFragmentTag=" + currentFragmentTag + ", targetKey=" + newFragmentTag + ", tabName=" + menuItem.getName());
            ScreenshotDisabledUtils.updateForMenu(requireActivity(), menuItem.menuType);
            // Same fragment already showing: it gets onShowRepeat, stays selected, and the
            // coordinator hears the tab was shown again; nothing is built.
            if (currentFrag != null && currentFrag == newFrag) {
                if (currentFrag instanceof IYzjFragment) {
                    ((IYzjFragment) currentFrag).onShowRepeat(getActivity());
                }
                setSelectedFragment(currentFrag);
                selectMoreIfNeeded(index);
                String preloadTabKey = menuItem.menuType == MenuType.CUSTOM ? menuItem.getCustomKey() : menuItem.getKey();
                preloadCoordinator.onTabShown(preloadTabKey, currentFrag, item -> preloadDeferredTab(item));
            } else {
                boolean hideFooter = shouldHideFooter();
                boolean enableTabBar = !hideFooter;
                Map<String, Object> map = new HashMap<>();
                map.put("enableTabBar", enableTabBar);

                // Builds a fragment only where the lookup found none, except that
                // CustomLightAppFragment instances are always rebuilt in the web group below.
                switch (menuItem.menuType) {
                    case MESSAGE:
                        if (newFrag == null) {
                            newFrag = YzjModuleManager.getInstance().getModule(MenuType.MESSAGE.getStaticKey()).createFragment();
                        }
                        // isNeedHideForTab is set from whether a CONTACTS tab exists.
                        setNeedHideForTab(newFrag, isHasContactTab() ? true : false);
                        SensorsManager.trackTimerStart2("moduleUse");
                        SensorsManager.TabClick.click("消息");
                        break;
                    case CONTACTS: //联系人
                        if (newFrag == null) {
                            newFrag = YzjModuleManager.getInstance().getModule(MenuType.CONTACTS.getStaticKey()).createFragment();
                        }
                        TrackUtil.reportSimpleEvent("kpi_contact");
                        SensorsManager.trackTimerStart2("moduleUse");
                        SensorsManager.TabClick.click("通讯录");
                        break;
                    case WORKBENCH:
                        if (newFrag == null) {
                            // Also tries the WORKBENCH static key as a tag before asking the
                            // module for a new fragment.
                            newFrag = getFoldFragmentManager().findFragmentByTag(MenuType.WORKBENCH.getStaticKey());
                            if (newFrag == null) {
                                newFrag = YzjModuleManager.getInstance().getModule(MenuType.WORKBENCH.getStaticKey()).createFragment();
                            }
                        }
                        setNeedHideForTab(newFrag, isApplicationTabSelected() ? true : false);
                        SensorsManager.trackTimerStart2("moduleUse");
                        SensorsManager.TabClick.click("工作台");
                        break;
                    case APPLICATION: //应用
                        if (newFrag == null) {
                            newFrag = YzjModuleManager.getInstance().getModule(MenuType.APPLICATION.getStaticKey()).createFragment();
                        }
                        break;
                    case ME: //我
                        if (newFrag == null) {
                            newFrag = YzjModuleManager.getInstance().getModule(MenuType.ME.getStaticKey()).createFragment();
                        }
                        break;
                    case WORKFLOW:  //审批
                    case SCHEDULE:  //日历
                    case KNOWLEDGE: //知识
                    case ECOSYSTEM: //生态
                    case CLOUDDISK: //网盘
                    case CUSTOM: //自定义
                    case SYSTEM: //系统
                        // Order of choice: a Flutter web page when FlutterSwitchConfig says so,
                        // CustomLightAppFragment for the two fixed keys, otherwise a WebFragment
                        // whose app is prewarmed.
                        if (newFrag == null || newFrag instanceof CustomLightAppFragment) {
                            if (FlutterSwitchConfig.INSTANCE.shouldUseFlutter(menuItem.getAppId())) {
                                map.put("appId", menuItem.getAppId());
                                map.put("enableNaviBar", !AppPackageNameUtils.isCustomPackage(getActivity()) && AppUiDiffConfigUtils.isNaviBarEnabled());    //网页是否显示导航条
                                map.put("isTabOpen", true);
                                map.put("title", menuItem.getI18nName());
                                newFrag =
                                        new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class).url("web_double").urlParams(map).build();
                            } else if ("oppo-email".equals(menuItem.getKey())) {
                                newFrag = CustomLightAppFragment.newInstance(HomeMainPresent.isShowTitle(menuItem), menuItem.getAppId(), index);
                                SensorsManager.TabClick.click("邮箱");
                            } else if ("oppo-schedule".equals(menuItem.getKey())) {
                                newFrag = CustomLightAppFragment.newInstance(HomeMainPresent.isShowTitle(menuItem), menuItem.getAppId(), index);
                                SensorsManager.TabClick.click("日历");
                            } else { //默认其他
                                YZJLog.error("HomeMain", "changeOrNewFragment appId = " + menuItem.getAppId());
                                newFrag = WebFragment.createHomeTabFragment(menuItem);
                                if (newFrag != null) {
                                    OrtHomeWebPoolGate.prewarmApp(menuItem.getAppId());
                                }
                            }
                        }
                        SensorsManager.TabClick.clickApp(menuItem.getName(), menuItem.getName(), menuItem.getAppId());
                        break;
                    case MODULE:
                        if (newFrag == null) {
                            newFrag = YzjModuleManager.getInstance().getModule(menuItem.getKey()).createFragment();
                        }
                        break;
                    case FLUTTER_WORKBENCH: //flutter工作台
                        if (newFrag == null) {
                            if (useFlutterWorkbench) {
                                newFrag = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class).url("workbench").urlParams(map).build();
                            } else {
                                newFrag = NewWorkbenchHomeFragment.newInstance();
                            }
                        }
                        SensorsManager.trackTimerStart2("moduleUse");
                        SensorsManager.TabClick.clickApp("flutter工作台", "flutter工作台", "12039");
                        NewWorkbenchBarUtil.applyBarVisibility(getActivity(), false);
                        break;
                    case AI_VOICE_ASSISTANT: //AI智能助理
                        if (newFrag == null) {
                            YZJLog.error("HomeMain", "[TabSwitch] Creating AI_VOICE_ASSISTANT fragment");
                            newFrag = AssistantContainerFragment.newInstance();
                        }
                        SensorsManager.trackTimerStart2("moduleUse");
                        break;
                    case FLUTTER_MAIL: //flutter邮箱
                        if (newFrag == null) {
                            newFrag = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class).url("/mail_double").urlParams(map).build();
                        }
                        SensorsManager.trackTimerStart2("moduleUse");
                        SensorsManager.TabClick.clickApp("flutter邮箱", menuItem.getName(), "11195");
                        break;
                    case FLUTTER_CALENDAR: //flutter日历
                        if (newFrag == null) {
                            newFrag = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterBoostFixedFragment.class).url("calendar_double").urlParams(map).build();
                        }
                        SensorsManager.trackTimerStart2("moduleUse");
                        SensorsManager.TabClick.clickApp("flutter日历", menuItem.getName(), "11194");
                        break;
                    case FLUTTER_COLLEAGUE: //flutter通讯录
                        if (newFrag == null) {
                            newFrag = new FlutterBoostFragment.CachedEngineFragmentBuilder(FlutterColleagueFragment.class).url("colleague_double").urlParams(map).build();
                        }
                        SensorsManager.trackTimerStart2("moduleUse");
                        SensorsManager.TabClick.click("flutter通讯录");
                        break;
                    // MORE opens the overflow overlay and is excluded from the content bookkeeping
                    // below.
                    case MORE: //更多
                        showMoreMenu();
                        break;

                    default:
                        break;
                }
            }
            //更多Tab对应的Fragment就不存储了
            if (menuItem.menuType != MenuType.MORE) {
                if (currentFrag != null && newFrag != null) {
                    YZJLog.error("im-tab", "changeFragment org = " + currentFrag.getClass().getSimpleName() + ", new = " + newFrag.getClass().getSimpleName());
                }
                String currentTag = menuItem.menuType == MenuType.CUSTOM ? menuItem.getCustomKey() : menuItem.getKey();
                changeFragmentEnsuringSingleVisibleInContainer(R.id.homemain_content_fg_layout, currentFrag, newFrag, currentTag);
                setSelectedFragment(newFrag);
                // Stored after the swap so later lookups find this fragment.
                currentFragmentTag = currentTag;

                // The screenshot/record model only hears about real page changes.
                if (currentFrag != newFrag) {
                    ScreenShotOrRecordModel.obtainInstance().onPageChanged(getActivity());
                }
                currentTab = menuItem;
                // Width is re-measured after layout unless both old and new fragments are
                // FlutterBoostFixedFragment pages.
                if ((!(currentFrag instanceof FlutterBoostFixedFragment) || !(newFrag instanceof FlutterBoostFixedFragment))
                        && getView() != null) {
                    getView().post(() -> fixParentWidthVisible());
                }

                SignInTimeRangeManager.Companion.getInstance().onEnterForeground(getActivity());
                // Content opened from the overflow (index -1) keeps MORE highlighted.
                selectMoreIfNeeded(index);
                String preloadTabKey = currentTag;
                preloadCoordinator.onTabShown(preloadTabKey, newFrag, item -> preloadDeferredTab(item));
            }
        }
    }

    /**
     * Guard for delayed pool callbacks.
     */
    private void switchToTabIfAlive(TabMenuItem menuItem, int index) {
        if (!destroyed && !ActivityUtils.isActivityFinishing(getActivity())) {
            switchToTab(menuItem, index);
        }
    }

    private void fixParentWidthVisible() {
        YZJLog.error("im-tab", "fixParentWidth visible");
        fixParentWidth(View.VISIBLE);
    }

    /**
     * Creates arguments when the fragment has none, otherwise edits the existing bundle.
     */
    private void setNeedHideForTab(Fragment fragment, boolean needHide) {
        if (fragment.getArguments() == null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isNeedHideForTab", needHide);
            fragment.setArguments(bundle);
        } else {
            fragment.getArguments().putBoolean("isNeedHideForTab", needHide);
        }
    }

    /**
     * Shown for an empty menu, replacing whatever is current with a new NoPermissionFragment under
     * the tag "no Permission".
     */
    private void showNoPermission() {
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }
        changeFragmentEnsuringSingleVisibleInContainer(R.id.homemain_content_fg_layout, getFragment(currentFragmentTag),
                new NoPermissionFragment(), "no Permission");
        currentFragmentTag = "no Permission";
    }

    /**
     * Hides the overlay and points currentFragmentTag back at the footer item at lastContentIndex,
     * using the same key rule as switchToTab.
     */
    private void hideMoreFragment() {
        // 隐藏更多Fragment
        if (moreFragment != null) {
            hideFragment(moreFragment);
        }
        // 重新将Fragment状态放到底部菜单
        TabMenuItem lastContentItem = menuAdapter.getItem(lastContentIndex);
        currentFragmentTag = lastContentItem.menuType == MenuType.CUSTOM
                ? lastContentItem.getCustomKey() : lastContentItem.getKey();
    }

    private void restoreContentSelection() {
        menuAdapter.selectItem(lastContentIndex);
    }

    private void consumePendingAssistant(MenuType menuType) {
        if (menuType == MenuType.AI_VOICE_ASSISTANT) {
            AssistantTaskSessionStore.consumePendingOpen();
        }
    }

    /**
     * At least one column, so an empty footer still gets a valid grid.
     */
    private GridLayoutManager createFooterLayoutManager() {
        int tabCount = mainTabs.isEmpty() ? 1 : mainTabs.size();
        return new GridLayoutManager(getActivity(), tabCount);
    }

    private Integer loadUnreadCount() throws Exception {
        return getMessageDataHelper().getUnreadTotal();
    }

    private int getAssistantUnreadCount() {
        return AssistantUnreadHelper.getUnreadCount();
    }

    /**
     * Does nothing until the adapter and the inherited mCompositeDisposable exist; the unread
     * total is loaded through RxTask with that disposable and applied in onUnreadCountLoaded.
     */
    private void refreshUnread(UnreadChangedEvent event) {
        if (menuAdapter == null || mCompositeDisposable == null) {
            return;
        }
        RxTask.<Integer>ofDefault().fromCallable(this::loadUnreadCount).setOnNext(unReadCountAll -> onUnreadCountLoaded(event, unReadCountAll)).setCompositeDisposable(mCompositeDisposable).subscribe();
    }

    /**
     * Negative totals count as 0. A positive total goes on the MESSAGE tab; otherwise the stored
     * message unread is cleared and the tab shows 0. Assistant unread goes on its footer tab or
     * onto its overflow item.
     */
    private void onUnreadCountLoaded(UnreadChangedEvent event, Integer unReadCountAll) throws Exception {
        int count = Math.max(0, unReadCountAll.intValue());
        YZJLog.info("footer_menu_message unReadCount = " + unReadCountAll);
        if (count > 0 && menuAdapter.indexOfType(MenuType.MESSAGE) >= 0) {
            menuAdapter.setUnReadCount(menuAdapter.indexOfType(MenuType.MESSAGE), count);
        } else {
            UserPrefs.clearMessageUnread();
            menuAdapter.setUnReadCount(menuAdapter.indexOfType(MenuType.MESSAGE), 0L);
        }
        //AI 未读
        int aiTarget = menuAdapter.indexOfType(MenuType.AI_VOICE_ASSISTANT);
        int aiCount = getAssistantUnreadCount();
        if (menuAdapter.containsType(MenuType.AI_VOICE_ASSISTANT)) {
            menuAdapter.setUnReadCount(aiTarget, aiCount);
        } else if (moreTabs != null) {
            for (TabMenuItem item : moreTabs) {
                if (item.menuType == MenuType.AI_VOICE_ASSISTANT) {
                    item.unReadCount = aiCount;
                    break;
                }
            }
        }
        // Event positions come from its menu type key first, then from its tag matched as app id
        // or key; a position and count both other than -1 set that tab's badge.
        if (event != null && event.menuType != null) {
            event.position = menuAdapter.indexOfKey(event.menuType.getStaticKey());
        } else if (event != null && !TextUtils.isEmpty(event.tag)) {
            event.position = menuAdapter.indexOfAppIdOrKey(event.tag);
        }
        if (event != null && event.position != -1 && event.unreadCount != -1) {
            menuAdapter.setUnReadCount(event.position, event.unreadCount);
        }
        //动态计算more位置的未读角标
        updateMoreBadge(unReadCountAll, event);
    }

    // 汇总“更多”里各Tab的未读，显示在“更多”Tab上
    private void updateMoreBadge(Integer unReadCountAll, UnreadChangedEvent unreadEvent) {
        // Example: the overflow holds an IM tab and a RED custom tab with 2; with 3 messages and
        // no assistant unread, msg is 3 and MORE shows 3. With 0 messages it shows -1; with no
        // counts at all, 0.
        if (moreTabs == null || moreTabs.isEmpty()) {
            return;
        }
        int target = menuAdapter.indexOfType(MenuType.MORE);
        if (target < 0) {
            YZJLog.warn("MoreTab", "more Tab position init error");
            return;
        }
        boolean hasMessage = false;
        boolean hasCustomType = false;
        boolean hasAiType = false;
        long custom = 0, msg = 0, aiUnreadTotal = 0;
        for (TabMenuItem item : moreTabs) {
            MenuType type = item.menuType;
            if (type == MenuType.MESSAGE || type == MenuType.FLUTTER_IM) {
                hasMessage = true;
            }
            if (type == MenuType.AI_VOICE_ASSISTANT) {
                int aiCount = getAssistantUnreadCount();
                item.unReadCount = aiCount;
                if (aiCount > 0) {
                    aiUnreadTotal += aiCount;
                }
                hasAiType = true;
            }
            if (type == MenuType.CUSTOM || type == MenuType.FLUTTER_MAIL || type == MenuType.FLUTTER_CALENDAR) {
                // An event aimed at this item by type, app id or key replaces its stored count;
                // otherwise a stored count other than -1 is added. RED badges add to custom,
                // DIGITAL ones to msg.
                if (unreadEvent != null && (unreadEvent.menuType == type || !TextUtils.isEmpty(unreadEvent.tag) && (TextUtils.equals(unreadEvent.tag, item.getAppId()) || TextUtils.equals(unreadEvent.tag, item.getKey())))) {
                    if (item.getBadgeType() == BadgeType.RED) {
                        custom += unreadEvent.unreadCount;
                        item.unReadCount = unreadEvent.unreadCount;
                    } else if (item.getBadgeType() == BadgeType.DIGITAL) {
                        msg += unreadEvent.unreadCount;
                        item.unReadCount = unreadEvent.unreadCount;
                    }
                } else if (item.unReadCount != -1L) {
                    if (item.getBadgeType() == BadgeType.RED) {
                        custom += item.unReadCount;
                    } else if (item.getBadgeType() == BadgeType.DIGITAL) {
                        msg += item.unReadCount;
                    }
                }
                hasCustomType = true;
            }
        }
        // Overflows with none of these types leave the MORE badge untouched.
        if (!hasMessage && !hasCustomType && !hasAiType) {
            YZJLog.warn("MoreTab", "More无需刷新角标");
            return;
        }
        msg += aiUnreadTotal;
        if (hasMessage && unReadCountAll > 0) {
            msg += unReadCountAll;
        }
        //result 全红点返回 -1，否则为数字角标
        long result;
        if (msg > 0) {
            result = msg;
        } else if (custom > 0) {
            result = -1L;
        } else {
            result = 0L;
        }
        menuAdapter.setUnReadCount(target, result);
        if (unreadEvent != null && moreFragment != null && moreFragment instanceof MenuMoreFragment) {
            ((MenuMoreFragment) moreFragment).onUnreadChanged(unreadEvent);
        }
    }

    private View findView(int resId) {
        return rootView.findViewById(resId);
    }

    /**
     * Each receiver is nulled after its unregister; an exception stops the rest and is logged.
     */
    private void unregisterReceivers() {
        try {
            if (this.lockScreenReceiver != null) {
                getActivity().unregisterReceiver(lockScreenReceiver);
                this.lockScreenReceiver = null;
            }
            if (this.keyboardReceiver != null) {
                getActivity().unregisterReceiver(keyboardReceiver);
                this.keyboardReceiver = null;
            }
        } catch (Exception e) {
            YZJLog.warn("HomeMainFragmentActivity", "清理已知Receiver失败: " + e.getMessage());
        }
    }

    /**
     * Clears the delegates set in attachModules.
     */
    private void detachModules() {
        ArrayMap<String, YzjModule> modules = YzjModuleManager.getInstance().getModules();
        for (int i = 0; i < modules.size(); i++) {
            String key = modules.keyAt(i);
            YzjModule module = modules.get(key);
            if (module != null) {
                module.setBadgeDelegate(null);
                module.setTabDelegate(null);
            }
        }
    }

    /**
     * Width for a Flutter tab in split layout; also sets parentWidthAuto to false and hides the
     * fold placeholder. Tablets size the footer to padLeftWidth and use it, or the full screen
     * when it is -1; isFolded uses fixParentWidthByFold; isFoldPhone takes half the screen.
     * Example: 2000 px at density 2.5 gives 400 dp minus dip2px(1) in dp. Returns 1.0 when no case
     * applies.
     */
    public double fixParentWidthByFlutter() {
        parentWidthAuto = false;

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) findView(R.id.rl_footer_grid_menu).getLayoutParams();
        if (getActivity() instanceof BaseFoldActivity) {
            if (getActivity().findViewById(R.id.fold_child_empty_layout) != null) {
                YZJLog.error("im-tab", "fixParentWidthByFlutter 隐藏 fold_child_empty_layout");
                getActivity().findViewById(R.id.fold_child_empty_layout).setVisibility(View.GONE);
            }
            if (AutoApplication.isPad(getActivity())) {
                layoutParams.width = ((BaseFoldActivity) getActivity()).padLeftWidth;
                findView(R.id.rl_footer_grid_menu).setLayoutParams(layoutParams);
                ((BaseFoldActivity) getActivity()).parentTopPadWidth();
                Map<String, Object> map = new HashMap<>();

                double w;
                if (((BaseFoldActivity) getActivity()).padLeftWidth == -1) {
                    w =
                            getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density - DensityUtil.dip2px(getActivity(), 1f) / getResources().getDisplayMetrics().density;
                    map.put("width", w);
                    putWindowState(map);
                } else {
                    w =
                            ((BaseFoldActivity) getActivity()).padLeftWidth / getResources().getDisplayMetrics().density - DensityUtil.dip2px(getActivity(), 1f) / getResources().getDisplayMetrics().density;
                    map.put("width", w);
                    putWindowState(map);
                }
                return w;
            } else {
                if (FoldUIConfigUtils.isFolded(getActivity())) {
                    return fixParentWidthByFold();
                } else if (FoldUIConfigUtils.isFoldPhone(getActivity())) {
                    layoutParams.width = getResources().getDisplayMetrics().widthPixels / 2;
                    findView(R.id.rl_footer_grid_menu).setLayoutParams(layoutParams);
                    ((BaseFoldActivity) getActivity()).parentTopHalfWidth();

                    Map<String, Object> map = new HashMap<>();
                    double w = getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().density / 2.0F - DensityUtil.dip2px(getActivity(), 1f) / getResources().getDisplayMetrics().density;
                    map.put("width", w);
                    YZJLog.error("im-tab", "fixParentWidthByFlutter width = " + w);

                    putWindowState(map);
                    return w;
                }
            }
        }
        return 1.0;
    }

    // 从“更多”打开的Tab（index 为 -1）需要保持“更多”高亮
    private void selectMoreIfNeeded(int targetIndex) {
        if (targetIndex == -1) {
            if (menuAdapter != null) {
                int moreIndex = menuAdapter.indexOfType(MenuType.MORE);
                if (moreIndex >= 0) {
                    menuAdapter.selectItem(moreIndex);
                    lastSelectedIndex = moreIndex;
                }
            }
        }
    }

    /**
     * Builds a new overlay for the current overflow list, wires item clicks, blank-area close and
     * edit, remembers the content behind it and shows it under "moreMenu".
     */
    private void showMoreMenu() {
        if (ActivityUtils.isActivityFinishing(mActivity)) {
            return;
        }

        // 获得Fragment
        Fragment currentFragment = getFragment(currentFragmentTag);
        // 创建Fragment
        moreFragment = new MenuMoreFragment();
        ((MenuMoreFragment) moreFragment).setMenuItems(moreTabs);
        ((MenuMoreFragment) moreFragment).setMenuItemClick(HomeMainFragmentChildFragment.this::onMoreItemClick);
        ((MenuMoreFragment) moreFragment).setBackgroundBlankClick(this::closeMoreMenu); //关闭更多页面
        ((MenuMoreFragment) moreFragment).setOnEditListener(this::openTabEdit); //进入编辑模式

        previousFragment = currentFragment;
        moreMenuShowing = true;
        changeFragment(R.id.homemain_content_fg_layout, currentFragment, moreFragment, "moreMenu", false);
        currentFragmentTag = "moreMenu";
    }

    /**
     * Overflow items go through switchToTab with -1, which also hides the content behind the
     * overlay.
     */
    private void onMoreItemClick(TabMenuItem item) {
        switchToTab(item, -1);
    }

    /**
     * Runs only when tab editing is enabled. The footer is made INVISIBLE, keeping its space, and
     * the editor replaces the overlay or, without one, the current content.
     */
    private void openTabEdit() {
        if (ActivityUtils.isActivityFinishing(mActivity) || mainTabs == null || moreTabs == null) {
            return;
        }

        if (!UserPrefs.isTabEditEnabled()) {
            return;
        }
        MenuTabEditFragment tabEditFragment = new MenuTabEditFragment();
        tabEditFragment.setTabs(mainTabs, moreTabs);
        tabEditFragment.setCallbacks(new MenuTabEditFragment.Callbacks() {
            @Override
            public void onBack() {
                closeTabEdit(true);
            }

            @Override
            public void onFinish(boolean changed, List<TabMenuItem> newMainList, List<TabMenuItem> newMoreList) {
                // After editing, the selected footer position is shown again; the tag is cleared
                // first so it is handled as a fresh switch, and a selected MORE is left alone.
                if (changed) {
                    updateTabs(newMainList, newMoreList); //编辑后重新排序
                }
                closeTabEdit(false);
                //触发tab切换
                if (menuAdapter != null && mainTabs != null) {
                    int leftIndex = menuAdapter.getSelectedPosition();
                    if (leftIndex >= 0 && leftIndex < mainTabs.size()) {
                        if (mainTabs.get(leftIndex).menuType != MenuType.MORE) {
                            currentFragmentTag = "";
                            changeOrNewFragment(leftIndex);
                        }
                    }
                }
            }
        });
        this.tabEditFragment = tabEditFragment;
        setFooterVisibility(View.INVISIBLE);
        changeFragment(R.id.homemain_content_fg_layout, this.moreFragment == null ? getFragment(this.currentFragmentTag) : this.moreFragment, tabEditFragment, "tabEditMenu", true);
        this.currentFragmentTag = "tabEditMenu";
    }

    /**
     * Hides the overlay, re-highlights the content tab and clears the overlay flag.
     */
    private void closeMoreMenu() {
        hideMoreFragment();
        restoreContentSelection();
        moreMenuShowing = false;
    }
}
