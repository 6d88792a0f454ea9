/*
 * Runs the foldable-screen home screen, with a left pane that normally holds
 * HomeMainFragmentChildFragment, a right pane, and a side drawer driven by DrawerLayoutControl.
 * autoInit builds a HomeMainPresent, reads the start target from FoldLoadModel, stores this
 * instance in a static field and adds the first fragment. onCreate registers with EventBus and
 * attaches the drawer, and onDestroy reverses both. Most IHomeMain calls go through
 * getHomeMainInter to the left home fragment, or to the inherited homeMain when no such fragment
 * is present. EventBus subscribers run on the main thread and open the drawer, refresh it, or
 * start fold jumps.
 */
package com.melvenix.android.foldablescreen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.coui.responsiveui.config.ResponsiveUIConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.config.MelvenixConfiguration;
import com.melvenix.android.event.OpenDrawerViewEvent;
import com.melvenix.android.event.TeamEntryChangeEvent;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.flutter.config.FlutterSwitchConfig;
import com.melvenix.android.flutter.view.CardPlatformView;
import com.melvenix.android.fold.UIConfigMonitor;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.foldablescreen.model.FoldLoadModel;
import com.melvenix.android.foldablescreen.present.HomeMainPresent;
import com.melvenix.android.foldablescreen.utils.FoldJumpUtils;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.controller.AssistantReminderDialogHelper;
import com.melvenix.android.ui.controller.ReminderDialogHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentChildFragment;
import com.melvenix.android.ui.homemain.DrawerLayoutControl;
import com.melvenix.android.ui.homemain.debug.HomeFooterDebugLog;
import com.melvenix.android.ui.homemain.menu.data.TabBadgeBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.ui.homemain.menu.event.HasNewVersionEvent;
import com.melvenix.android.ui.homeskin.utils.SkinUtil;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.android.util.NewWorkbenchBarUtil;
import com.melvenix.android.util.PrivacyUpdateHelper;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.bean.FoldJumpBean;
import com.alnedex.im.func.fold.event.FoldJumpEvent;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.newfloatapp.NewFloatAppManager;
import com.galvonex.utils.AppPackageNameUtils;
import com.galvonex.web.ui.WebFragment;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FoldHomeMainActivity extends BaseFoldActivity implements Observer<String>, IHomeMain {
    /**
     * Static handle on the running instance so finishSelf and getSelfAct can reach it. autoInit
     * sets it; finishSelf clears it, and so does onDestroy when the foreground activity is not of
     * this class.
     */
    private static FoldHomeMainActivity mFoldHomeMainActivity;

    /**
     * Created in onCreate and released in onDestroy. Several callers check it for null because
     * some of them can run before it exists.
     */
    private DrawerLayoutControl drawerViewController;

    HomeMainPresent homeMainPresent;
    private FoldLoadModel foldLoadModel;
    /**
     * Start of the debounce window for onFoldJumpEvent. It begins at construction and is moved
     * forward only when a jump actually starts.
     */
    private long currentTimeJump = System.currentTimeMillis();

    /**
     * Shows the bottom tab footer again after resume, but only when the left pane is the home
     * fragment and that fragment reports its footer as shown. The actual check is posted to the
     * footer's queue, so it runs after pending layout and inset work.
     */
    private void ensureFoldHomeTabBarVisibleAfterResume() {
        final View footerGridMenu = getMFooterGridMenu();
        Fragment leftFragment = getFragment(getLeftTag());
        String curHost = leftFragment instanceof HomeMainFragmentChildFragment
                ? ((HomeMainFragmentChildFragment) leftFragment).getCurrentFragmentTag() : "";
        final boolean inHome = leftFragment instanceof HomeMainFragmentChildFragment;
        if (!inHome || !((HomeMainFragmentChildFragment) leftFragment).isFooterShown() || footerGridMenu == null) {
            return;
        }
        // Inside the posted task, the footer and fragment are looked up again because either may
        // have changed before the task runs.
        footerGridMenu.post(() -> {
            if (isFinishing()) {
                return;
            }
            View footer = getMFooterGridMenu();
            if (footer == null) {
                HomeFooterDebugLog.logFooterEvent("FoldHomeMainActivity#ensureTabAfterResume", "footer null");
                return;
            }
            Fragment current = getFragment(getLeftTag());
            String frag = current instanceof HomeMainFragmentChildFragment
                    ? ((HomeMainFragmentChildFragment) current).getCurrentFragmentTag() : "";
            // Root insets are null when the view is not attached. The keyboard state is then
            // unknown, so the footer is forced to VISIBLE.
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(footer);
            if (insets == null) {
                int before = footer.getVisibility();
                if (before != View.VISIBLE) {
                    HomeFooterDebugLog.logVisibilityChange(
                            "FoldHomeMainActivity#ensureTabAfterResume",
                            "footer_grid_menu",
                            before,
                            View.VISIBLE,
                            "rootInsets=null curFrag=" + frag);
                    footer.setVisibility(View.VISIBLE);
                }
                return;
            }
            // When the keyboard is up and takes bottom space, the footer is left as imeChange set
            // it. Its GONE state is only logged here.
            boolean imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            int imeBottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            if (imeVisible && imeBottom > 0) {
                if (footer.getVisibility() == View.GONE) {
                    HomeFooterDebugLog.logFooterEvent(
                            "FoldHomeMainActivity#ensureTabAfterResume",
                            "IME showing but footer GONE curFrag=" + frag + " imeBottom=" + imeBottom);
                }
                return;
            }
            // The keyboard is hidden at this point, so the footer is made visible if it is not
            // already.
            int before = footer.getVisibility();
            if (before != View.VISIBLE) {
                HomeFooterDebugLog.logVisibilityChange(
                        "FoldHomeMainActivity#ensureTabAfterResume",
                        "footer_grid_menu",
                        before,
                        View.VISIBLE,
                        "imeVisible=" + imeVisible + " curFrag=" + frag);
                footer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 开始这个activity
     */
    public static void jumpToFoldHomeMainActivity(Activity activity) {
        // Plain launch with no extras or flags. initData fills in the default home target when
        // FoldLoadModel has none.
        Intent intent = new Intent(activity, FoldHomeMainActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 结束这个Activity
     */
    public static void finishSelf() {
        // Finishes the stored instance and clears the reference. When nothing is stored it only
        // logs.
        if (mFoldHomeMainActivity != null) {
            YZJLog.debug("finish", "mHomeMainFragmentActivity要关闭");
            mFoldHomeMainActivity.finish();
            mFoldHomeMainActivity = null;
        } else {
            YZJLog.debug("finish", "mHomeMainFragmentActivity是空的");
        }
    }

    /**
     * Returns null after finishSelf, or after onDestroy has cleared the field.
     */
    public static FragmentActivity getSelfAct() {
        return mFoldHomeMainActivity;
    }


    @Override
    protected boolean autoInit() {
        // The presenter is created first. If its initOnCreateForAct reports failure, setup stops
        // here. Both exit paths return false.
        homeMainPresent = new HomeMainPresent(this, this);
        if (!homeMainPresent.initOnCreateForAct(this, this)) {
            return false;
        }
        //刷新皮肤
        homeMainPresent.loadDataFromServer(() -> {
            Fragment fragment = getFragment(getLeftTag());
            if (null != fragment && fragment instanceof HomeMainFragmentChildFragment) {
                ((HomeMainFragmentChildFragment) fragment).refreshSkinState();
            }
        });
        // initData must run before addFragmentFromOnCreate, because that call reads
        // foldLoadModel.foldJumpBean, which initData guarantees is non-null.
        init();
        initiateWindowInsets();
        initData();

        mFoldHomeMainActivity = this;
        YzjFoundationEnv.setTopActivity(this);
        addFragmentFromOnCreate(null, foldLoadModel.foldJumpBean, true);
        // CardPlatformView is recreated only when the package check passes and Flutter is not in
        // use. Any Throwable is logged so startup still continues.
        try {
            if (AppPackageNameUtils.isNullPackage(FoldHomeMainActivity.this)
                    || AppPackageNameUtils.isOrt(this)) {
                if (!FlutterSwitchConfig.INSTANCE.shouldUseFlutter(null)) {
                    CardPlatformView.recreate(FoldHomeMainActivity.this);
                }
            }
        } catch (Throwable e) {
            YZJLog.error("CardPlatformView init", e.getMessage());
        }

        initTabListener();

        return false;
    }

    @Override
    public Object callback(Object data) {
        // Inflates the drawer content layout through data binding and returns nothing.
        DataBindingUtil.setContentView(this, R.layout.fold_fag_homemain_content_drawer);
        return null;
    }

    /**
     * When no jump bean is stored, it builds a left-pane target for HomeMainFragmentChildFragment.
     * That target is tagged "homeMain" on both the model and the bean.
     */
    private void initData() {
        foldLoadModel = FoldLoadModel.getFoldLoadModel(this);
        if (foldLoadModel.foldJumpBean == null) {
            foldLoadModel.foldJumpBean = new FoldJumpBean(HomeMainFragmentChildFragment.class, null).setLeft(true);
            foldLoadModel.foldTag = "homeMain";
            foldLoadModel.foldJumpBean.foldTag = "homeMain";
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // When the right pane holds a fragment, keys go to default dispatch. Otherwise the home
        // fragment's handleBackKey gets first chance, and a true result consumes the event.
        if (getRightFragment() != null) {
            return super.dispatchKeyEvent(event);
        }
        if (getLeftFragment() != null) {
            if (getLeftFragment() instanceof HomeMainFragmentChildFragment
                    && ((HomeMainFragmentChildFragment) getLeftFragment()).handleBackKey(event)) {
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
        YZJLog.debug("hh-tag", "finish");
    }

    @Override
    public boolean interceptBackDispatchKeyEvent(KeyEvent event) {
        // Back-key interception is handed to whichever IHomeMain getHomeMainInter resolves.
        return homeMainFragmentDispatchKeyEvent(event);
    }

    /**
     * HomeMainFragmentActivity 的dispatchKeyEvent方法
     *
     * @param event
     */
    private boolean homeMainFragmentDispatchKeyEvent(KeyEvent event) {
        return getHomeMainInter().dispatchKeyEvent(event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the privacy-update and floating-app permission handlers after
        // the superclass handles them.
        PrivacyUpdateHelper.handleActivityResult(requestCode, resultCode, data);
        NewFloatAppManager.INSTANCE.onPermissionResult(requestCode);
    }

    /**
     * Forwards drawer-originated results. It does nothing when the drawer controller has not been
     * created.
     */
    public void onDrawerActivityResult(int requestCode, int resultCode, Intent data) {
        if (drawerViewController != null) {
            drawerViewController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean onActivityResultSelfHandler(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        // Fans the result out in order: left IHomeMain, then the right fragment if any, then the
        // Flutter channel manager. An exception from the channel manager is logged, and true is
        // still returned.
        getHomeMainInter().onActivityResult(requestCode, resultCode, data);
        if (getRightFragment() != null) {
            getRightFragment().onActivityResult(requestCode, resultCode, data);
        }

        try {
            ChannelManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            YZJLog.error("FoldHomeMainActivity", "onActivityResultSelfHandler error" + e.getMessage());
        }
        return true;
    }


    @Override
    protected void updateUI() {
        // Logs the current screen size in dp and px. It then re-applies tab focus and resets the
        // drawer's navigation width for the new window size.
        super.updateUI();
        YZJLog.debug("im-fold", "," +
                "multi_window" +
                " width:" + getResources().getConfiguration().screenWidthDp + ",toPx:" + DensityUtil.dip2px(this, getResources().getConfiguration().screenWidthDp) +
                "，height:" + getResources().getConfiguration().screenHeightDp + ",toPx:" + DensityUtil.dip2px(this, getResources().getConfiguration().screenHeightDp));
        getHomeMainInter().changeFocus();
        drawerViewController.resetNavigationViewWidth();
    }

    /**
     * 多窗口case
     */
    private void processMultiWindow() {
        // Acts only when the foreground activity is a WebFilePreviewActivity whose
        // web_container_layout holds a WebFragment with a web implementation. It then marks that
        // fragment's floating-app helper as switching window.
        Activity activity = YzjFoundationEnv.getCurrentActivity();
        if (activity instanceof WebFilePreviewActivity) {
            WebFilePreviewActivity webActivity = (WebFilePreviewActivity) activity;
            FragmentManager fragmentManager = webActivity.getSupportFragmentManager();
            int containerId = R.id.web_container_layout;
            WebFragment webFragment = (WebFragment) fragmentManager.findFragmentById(containerId);
            if (null != webFragment && null != webFragment.getWebImpl()) {
                webFragment.getWebImpl().getFloatAppHelper().setSwitchingWindow(true);
            }
        }
    }

    @Override
    protected boolean enableUserCloseFragmentAmin() {
        // Enables the close animation for fragments the user dismisses.
        return true;
    }


    @Override
    public void onUIConfigChanged(@NonNull Collection<UIConfigMonitor.ScreenFoldConfig> configs) {
        super.onUIConfigChanged(configs);
        // The workbench bar state follows the fold state only when no skin config is loaded. The
        // second argument is true when FoldUIConfigUtils says the screen is folded.
        if (SkinUtil.loadSkinConfig() == null) {
            NewWorkbenchBarUtil.Companion.updateBarState(this, !FoldUIConfigUtils.isNotFolded(this));
        }
        Fragment rightFragment = getRightFragment();
        // The right fragment's bar is updated only when that fragment has a view.
        if (rightFragment != null && rightFragment.getView() != null) {
            NewWorkbenchBarUtil.Companion.updateViewBar(this, rightFragment.getView());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YZJLog.debug("im-fold", "newConfig = " + newConfig +
                "," + "multi_window" +
                " width:" + getResources().getConfiguration().screenWidthDp + ",toPx:" + DensityUtil.dip2px(this, getResources().getConfiguration().screenWidthDp) +
                "，height:" + getResources().getConfiguration().screenHeightDp + ",toPx:" + DensityUtil.dip2px(this, getResources().getConfiguration().screenHeightDp));
        // The new configuration is also pushed to ResponsiveUIConfig and to the
        // application-context Resources, so lookups through the application context match the
        // activity.
        ResponsiveUIConfig.getDefault(this).onUIConfigChanged(newConfig);
        Context applicationContext = MelvenixApplication.getContext();
        Resources res = applicationContext.getResources();
        res.updateConfiguration(newConfig, null);

        // 折叠屏多屏上处理，主页tab刷新
        getHomeMainInter().changeFocus();
        drawerViewController.resetNavigationViewWidth();
        // The tab focus and drawer width are reset first, then any web preview in front is flagged
        // as switching window.
        processMultiWindow();
    }


    @Override
    public void onTopResumedActivityChanged(boolean isTopResumedActivity) {
        super.onTopResumedActivityChanged(isTopResumedActivity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ToastUtils.setCurrentActivity(this);
        if (null != savedInstanceState) {
            YZJLog.debug("im-lock", "restart set homeMain");
        }
        // Registration is needed for the @Subscribe handlers below, and it is matched by the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        // The controller always exists after this point. It is only attached when the layout
        // contains nav_view.
        drawerViewController = new DrawerLayoutControl(this)
                .setRootView(getWindow().getDecorView());
        View navView = findViewById(R.id.nav_view);
        if (navView != null) {
            drawerViewController.attach(navView, this);
        } else {
            YZJLog.error("FoldHomeMainActivity", "nav_view not found, drawer initialization skipped");
        }
        // On recreation the right-pane cleanup is posted to the decor view, so it runs after
        // onCreate returns rather than during it.
        if (savedInstanceState != null) {
            YZJLog.debug("im-fold", "home recreate: left defaults to message, clear right pane");
            // 折叠屏右侧残留重建处理
            Window window = getWindow();
            View contentView = window.getDecorView();
            contentView.post(this::popAllFragmentTask);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When another FoldHomeMainActivity is in the foreground, the static handle is kept and
        // only onSelfDestroy runs. Otherwise the presenter is fully torn down and the handle is
        // cleared.
        drawerViewController.detach();
        if (!(YzjFoundationEnv.getCurrentActivity() instanceof FoldHomeMainActivity)) {
            homeMainPresent.initOnDestroyForAct();
            mFoldHomeMainActivity = null;
        } else {
            homeMainPresent.onSelfDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    public boolean isDrawerOpened() {
        return drawerViewController != null && drawerViewController.isDrawerOpen();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // State goes to the left IHomeMain first and then to the presenter. The presenter is
        // checked for null because autoInit may not have reached its creation.
        getHomeMainInter().onSaveInstanceState(outState);
        if (homeMainPresent != null) {
            homeMainPresent.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore follows the same order as save: left IHomeMain first, then the presenter.
        getHomeMainInter().onRestoreInstanceState(savedInstanceState);
        if (homeMainPresent != null) {
            homeMainPresent.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as resumed, lets the presenter run its resume work, closes a drawer left
        // open, then schedules the footer visibility check.
        EContactApplication.activityResumed();
        homeMainPresent.initOnResumeForAct();
        drawerViewController.closeDrawerIfOpened();
        ensureFoldHomeTabBarVisibleAfterResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateNotify(HasNewVersionEvent event) {
        // The event content is not read. The red point simply follows the current
        // environment-switched flag.
        drawerViewController.setRedPointVisible(MelvenixConfiguration.envSwitched);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        YZJLog.infoWithTag("yzj-im", "HomeMain onNewIntent");
        // The "exit" extra finishes the activity and skips the intent handling below.
        if (intent.getBooleanExtra("exit", false)) {
            finish();
            return;
        }

        // When the presenter treats the intent as a bad-token kick-out, the intent is consumed and
        // none of the steps below run.
        if (homeMainPresent.handleBadTokenKickOut(intent)) {
            return;
        }

        // Processing order is lock and push handling, then the left IHomeMain, then the
        // presenter's general intent handling.
        homeMainPresent.handlerLockAndPush(intent, null);
        getHomeMainInter().onNewIntent(intent);
        homeMainPresent.handlerIntent(this, intent, false);
    }

    @Override
    protected void controlReminder() {
        super.controlReminder();
        // Reminder dialogs are hidden and assistant reminders paused whenever the parent layout is
        // not VISIBLE.
        boolean hidden = getParentLayout().getVisibility() != View.VISIBLE;
        ReminderDialogHelper.INSTANCE.setHidden(hidden);
        AssistantReminderDialogHelper.setPaused(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Registers this activity as the presenter's tab observer, and skips registration when the
     * presenter was never created.
     */
    private void initTabListener() {
        if (homeMainPresent != null) {
            homeMainPresent.registerTabObserver(this);
        }

    }

    @Override
    public void onChanged(String s) {
    }

    public HomeMainPresent getHomeMainPresent() {
        return homeMainPresent;
    }

    @Override
    protected void imeChange(final boolean show) {
        super.imeChange(show);
        View badFooter = FoldUtils.getHomeMainInter(this).getMFooterGridMenu();
        Fragment leftFragment = getFragment(getLeftTag());
        String curHost = leftFragment instanceof HomeMainFragmentChildFragment
                ? ((HomeMainFragmentChildFragment) leftFragment).getCurrentFragmentTag() : "";
        if (badFooter != null && badFooter.getParent() instanceof View) {
            ((View) badFooter.getParent()).getVisibility();
        }
        int size = 0;
        if (show) {
            size = 8;
        }
        if (badFooter != null) {
            int before = badFooter.getVisibility();
            // The footer is only changed, and the change logged, when its visibility actually
            // differs from the target.
            if (before != size) {
                HomeFooterDebugLog.logVisibilityChange(
                        "FoldHomeMainActivity#imeChange",
                        "footer_grid_menu",
                        before,
                        size,
                        "keyboardVisible=" + show + " curFrag=" + curHost);
                badFooter.setVisibility(size);
            }
        }
    }

    @Override
    public void loadTabMenuData() {
        // Tab calls such as this one are delegated to the IHomeMain resolved from the left pane.
        getHomeMainInter().loadTabMenuData();
    }

    @Override
    public void selectTab(int tabIndex) {
        getHomeMainInter().selectTab(tabIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDrawerView(OpenDrawerViewEvent event) {
        // Opens the drawer only when it exists and is not already open, so repeated events are
        // harmless.
        if (drawerViewController != null && !drawerViewController.isDrawerOpen()) {
            drawerViewController.openDrawer();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyTeamEntryChange(TeamEntryChangeEvent event) {
        if (drawerViewController != null) {
            // Refreshes the team count shown in the drawer when a team-entry change event arrives.
            drawerViewController.loadTeamCount();
        }
    }

    @Override
    public TabMenuItem getMenuTypeInfo(int position) {
        return getHomeMainInter().getMenuTypeInfo(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFoldJumpEvent(FoldJumpEvent foldJumpEvent) {
        // currentTimeJump is set when the field is initialised and again after each jump. Jump
        // events arriving within 1000 ms of creation or of the last jump are dropped; later ones
        // pass once the activity and jump bean are non-null.
        if (System.currentTimeMillis() - currentTimeJump > 1000) {
            Activity activity = foldJumpEvent.activity;
            if (activity != null && foldJumpEvent.foldJumpBean != null) {
                // For example, an event 1500 ms after the last jump starts a new jump and resets
                // the window, while one at 800 ms is dropped. Events with a null activity or bean
                // never reset the window.
                FoldJumpUtils.startAFoldActivity(foldJumpEvent.activity, foldJumpEvent.jumpExtra, foldJumpEvent.foldJumpBean);
                currentTimeJump = System.currentTimeMillis();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void markUDeskGroupAsRead(String groupId) {
        getHomeMainInter().markUDeskGroupAsRead(groupId);
    }

    @Override
    public void showWorkBenchUnRead(boolean visibility) {
        getHomeMainInter().showWorkBenchUnRead(visibility);
    }

    /**
     * Returns false when the right pane is empty or holds anything other than a ChatFragment.
     */
    public boolean isRightChatFragment() {
        Fragment rightChatFragment = getRightFragment();
        if (null != rightChatFragment) {
            return rightChatFragment instanceof ChatFragment;
        }
        return false;
    }

    @Override
    public void changeEmailTab() {
        getHomeMainInter().changeEmailTab();
    }

    @Override
    public void openNavigationView() {
        getHomeMainInter().openNavigationView();
    }

    @Override
    public void closeNavigationView() {
        getHomeMainInter().closeNavigationView();
    }

    public void openNavigationViewNew() {
        if (drawerViewController != null) {
            drawerViewController.openDrawer();
        }
    }

    public void closeNavigationViewNew() {
        // Off the main thread it reposts itself with runOnUiThread, so the drawer is only ever
        // touched on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (drawerViewController != null) {
                drawerViewController.closeDrawer();
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeNavigationViewNew();
                }
            });
        }
    }

    public void setDrawerEnable(boolean enable) {
        // Uses the same main-thread check as closeNavigationViewNew. The captured enable value is
        // re-applied through updateDrawerLockMode.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (drawerViewController != null) {
                drawerViewController.updateDrawerLockMode(enable);
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setDrawerEnable(enable);
                }
            });
        }
    }

    @Override
    public void changeFocus() {
        getHomeMainInter().changeFocus();
    }

    @Override
    public boolean isHasContactTab() {
        return getHomeMainInter().isHasContactTab();
    }

    @Override
    public String getCurrentFragmentTag() {
        return getHomeMainInter().getCurrentFragmentTag();
    }

    public int getBottomTabHeight() {
        // The footer is reached through FoldUtils. Its height is 0 until it has been laid out.
        return FoldUtils.getHomeMainInter(this).getMFooterGridMenu().getHeight();
    }

    @Override
    public WeakReference<Fragment> getSelectedFragment() {
        return getHomeMainInter().getSelectedFragment();
    }

    @Override
    public void refreshTabBadge(List<TabBadgeBean> tabBadgeBeanList) {
        getHomeMainInter().refreshTabBadge(tabBadgeBeanList);
    }

    @Override
    public List<CommonAdList> getCommonAds() {
        return getHomeMainInter().getCommonAds();
    }

    @Override
    public View getMFooterGridMenu() {
        return getHomeMainInter().getMFooterGridMenu();
    }

    /**
     * Resolves the IHomeMain target. The left fragment is used only when it is both a
     * HomeMainFragmentChildFragment and an IHomeMain. Otherwise the inherited default homeMain is
     * returned and the fallback is logged with the left tag and fragment class.
     */
    private IHomeMain getHomeMainInter() {
        String leftTag = getLeftTag();
        Fragment fragmentTag = getFragment(leftTag);
        if (fragmentTag == null
                || !(fragmentTag instanceof HomeMainFragmentChildFragment)
                || !(fragmentTag instanceof IHomeMain)) {
            YZJLog.debug("home_tab", "FoldHome getHomeMainInter fallback leftTag=" + leftTag
                    + " fragment="
                    + (fragmentTag != null ? fragmentTag.getClass().getSimpleName() : "null"));
            return homeMain; // 返回默认实现
        }
        return (IHomeMain) fragmentTag;
    }

    @Override
    public void markReadFromNotify(String groupId) {
        getHomeMainInter().markReadFromNotify(groupId);
    }

    public void switchToVoiceAssistantTabAfterLongPressSuccess() {
        // Switches to the assistant tab only when the left pane holds the home fragment. Otherwise
        // it does nothing.
        Fragment fragment = getFragment(getLeftTag());
        if (null != fragment && fragment instanceof HomeMainFragmentChildFragment) {
            ((HomeMainFragmentChildFragment) fragment).selectAssistantTab();
        }
    }

}
