/*
 * Runs the home page on phones. onCreate first lets HomeMainPresent decide whether to go on; if it
 * does, it records this activity in a static field, registers for EventBus events and the back
 * callback, attaches the drawer controller, and adds the tab fragment under HOME_TAG once. Every
 * IHomeMain call is forwarded to that fragment through getHomeMainInter, which falls back to
 * IHomeMain.homeMain while the fragment is missing. Back presses close the open drawer first, both
 * in dispatchKeyEvent and in backCallback. onDestroy tears down the presenter's shared state only
 * when no other home page instance is the current one.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.CommonAdList;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.logsdk.YZJLog;
import com.melvenix.android.event.OpenDrawerViewEvent;
import com.melvenix.android.event.TeamEntryChangeEvent;
import com.melvenix.android.flutter.channel.ChannelManager;
import com.melvenix.android.foldablescreen.inter.IFoldCallback;
import com.melvenix.android.foldablescreen.inter.IHomeMain;
import com.melvenix.android.foldablescreen.present.HomeMainPresent;
import com.melvenix.android.ui.KDBaseFragmentActivity;
import com.melvenix.android.ui.homemain.DrawerLayoutControl;
import com.melvenix.android.ui.homemain.menu.data.TabBadgeBean;
import com.melvenix.android.ui.homemain.menu.data.TabMenuItem;
import com.melvenix.android.util.PrivacyUpdateHelper;
import com.ocrm.im.R;

import java.lang.ref.WeakReference;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home page on phones (FoldHomeMainActivity is the one for foldables and pads): one
 * {@link HomeMainFragmentChildFragment} with the tabs, and the "me" drawer on the start side.
 * The home page calls of {@link IHomeMain} go to that fragment; the drawer is this activity's.
 */
public class HomeMainFragmentActivity extends KDBaseFragmentActivity implements IHomeMain, IFoldCallback {
    private static final String TAG = "HomeMainFragmentActivity";
    private static final String HOME_TAG = "homeMain";

    /**
     * The live home page, set only after the presenter's setup succeeds. finishSelf and getSelfAct
     * read it, and onResume and onDestroy compare it with this to tell whether this instance is
     * the current one.
     */
    private static HomeMainFragmentActivity mHomeMainFragmentActivity;

    private HomeMainPresent homeMainPresent;
    private DrawerLayoutControl drawerViewController;

    /**
     * While enabled, back presses that reach the activity stay here, and the system plays no
     * predictive "back to home" animation. It is enabled while the drawer or an edit mode of a
     * tab is open: those take the back key themselves.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            // With the drawer closed the press is consumed here and nothing else happens, so while
            // enabled the callback swallows every back press that reaches the dispatcher.
            if (isDrawerOpened()) {
                closeNavigationView();
            }
        }
    };

    /**
     * Ends the home page, if one is open.
     */
    public static void finishSelf() {
        if (mHomeMainFragmentActivity != null) {
            YZJLog.debug("finish", "mHomeMainFragmentActivity要关闭");
            mHomeMainFragmentActivity.finish();
            // Cleared so that a second call, or getSelfAct, does not return a finished activity.
            mHomeMainFragmentActivity = null;
        } else {
            YZJLog.debug("finish", "mHomeMainFragmentActivity是空的");
        }
    }

    public static FragmentActivity getSelfAct() {
        return mHomeMainFragmentActivity;
    }

    @Override
    public Object callback(Object obj) {
        // Sets the layout in which onCreate later looks up nav_view and home_main_child_container;
        // the return value is always null.
        setContentView(R.layout.act_home_main_fragment);
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this activity both as its host and as the IHomeMain it drives.
        homeMainPresent = new HomeMainPresent(this, this);
        // False when the launch intent is a kick-out or the stored token or secret is missing:
        // the presenter is logging out, nothing more is set up.
        if (!homeMainPresent.initOnCreateForAct(this, this, savedInstanceState)) {
            return;
        }
        // Set only after the early return, so an instance that is logging out never becomes the
        // current home page.
        mHomeMainFragmentActivity = this;
        YzjFoundationEnv.setTopActivity(this);
        EventBus.getDefault().register(this);
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, backCallback);

        drawerViewController = new DrawerLayoutControl(this).setRootView(getWindow().getDecorView());
        View navView = findViewById(R.id.nav_view);
        if (navView != null) {
            drawerViewController.attach(navView, this);
        }

        // After a recreation the fragment manager restores the fragment under HOME_TAG, so adding
        // it only when it is missing avoids a second copy. commitNow makes it findable at once,
        // which getHomeFragment in the next statements relies on.
        if (getFragment(HOME_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.home_main_child_container, new HomeMainFragmentChildFragment(), HOME_TAG)
                    .commitNow();
        }
        // When the server data arrives the skin is redrawn on the tab fragment, if it is still
        // attached.
        homeMainPresent.loadDataFromServer(() -> {
            HomeMainFragmentChildFragment home = getHomeFragment();
            if (home != null) {
                home.refreshSkinState();
            }
        });
        homeMainPresent.registerTabObserver(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
        // An instance that returned early in onCreate still has a presenter but was never made
        // current, so it skips the presenter's resume work.
        if (homeMainPresent != null && mHomeMainFragmentActivity == this) {
            homeMainPresent.initOnResumeForAct();
        }
        if (drawerViewController != null) {
            // A drawer left open when the user moved to another page is closed on return.
            drawerViewController.closeDrawerIfOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // drawerViewController is null exactly when onCreate returned early, so EventBus was never
        // registered and nothing here needs undoing.
        if (drawerViewController == null) {
            return;
        }
        EventBus.getDefault().unregister(this);
        drawerViewController.detach();
        // A newer home page on top keeps the shared state; only this one's own parts end.
        if ((mHomeMainFragmentActivity != null && mHomeMainFragmentActivity != this)
                || YzjFoundationEnv.getCurrentActivity() instanceof HomeMainFragmentActivity) {
            homeMainPresent.onSelfDestroy();
        } else {
            // This was the current home page, so the presenter's shared teardown runs and the
            // static reference is cleared.
            homeMainPresent.initOnDestroyForAct();
            mHomeMainFragmentActivity = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that later getIntent calls see the new intent, not the launch one.
        setIntent(intent);
        if (intent.getBooleanExtra("exit", false)) {
            finish();
        }
        // The presenter is null only if onCreate has not run. A bad-token kick-out stops all
        // further handling; otherwise lock and push handling, the fragment and the presenter's
        // intent routing run in that order.
        if (homeMainPresent == null || homeMainPresent.handleBadTokenKickOut(intent)) {
            return;
        }
        homeMainPresent.handlerLockAndPush(intent, null);
        getHomeMainInter().onNewIntent(intent);
        homeMainPresent.handlerIntent(this, intent, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the privacy helper, the tab fragment and the Flutter channel manager
        // in turn. An exception from the channel manager is only logged, so it cannot crash the
        // activity after the other two have handled the result.
        PrivacyUpdateHelper.handleActivityResult(requestCode, resultCode, data);
        getHomeMainInter().onActivityResult(requestCode, resultCode, data);
        try {
            ChannelManager.getInstance().handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            YZJLog.error(TAG, "onActivityResult error" + e.getMessage());
        }
    }

    /**
     * The drawer's own pages answer here.
     */
    public void onDrawerActivityResult(int requestCode, int resultCode, Intent data) {
        if (drawerViewController != null) {
            drawerViewController.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (homeMainPresent != null) {
            homeMainPresent.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (homeMainPresent != null) {
            homeMainPresent.onRestoreInstanceState(savedInstanceState);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // An open drawer takes the back key on its down event and consumes it. Only with the
        // drawer closed does the tab fragment get the event, and then the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && isDrawerOpened()) {
            closeNavigationView();
            return true;
        }
        if (getHomeMainInter().dispatchKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Whether the system may show its predictive back animation for this page. A page that takes
     * back presses itself (an open drawer, an edit mode) turns it off while it is open.
     */
    public void enablePredictiveInvokedBackAnimation(boolean enabled) {
        // The flag is inverted. Allowing the animation disables the callback so the system handles
        // back; passing false turns the callback on, and back presses then end in
        // handleOnBackPressed.
        backCallback.setEnabled(!enabled);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenDrawerView(OpenDrawerViewEvent event) {
        // Guarded so that a repeated event does not reopen a drawer that is already open.
        if (!isDrawerOpened()) {
            openNavigationView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyTeamEntryChange(TeamEntryChangeEvent event) {
        if (drawerViewController != null) {
            drawerViewController.loadTeamCount();
        }
    }

    public HomeMainPresent getHomeMainPresent() {
        return homeMainPresent;
    }

    public boolean isDrawerOpened() {
        return drawerViewController != null && drawerViewController.isDrawerOpen();
    }

    public void setDrawerEnable(boolean enable) {
        // Off the main thread the call re-posts itself to the UI thread, since changing the lock
        // mode touches views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> setDrawerEnable(enable));
            return;
        }
        if (drawerViewController != null) {
            drawerViewController.updateDrawerLockMode(enable);
        }
    }

    private HomeMainFragmentChildFragment getHomeFragment() {
        Fragment fragment = getFragment(HOME_TAG);
        // Null when nothing is under HOME_TAG or the fragment there is of another type.
        return fragment instanceof HomeMainFragmentChildFragment ? (HomeMainFragmentChildFragment) fragment : null;
    }

    /**
     * The home fragment, or the no-op home while it is not added yet.
     */
    private IHomeMain getHomeMainInter() {
        HomeMainFragmentChildFragment home = getHomeFragment();
        return home != null ? home : IHomeMain.homeMain;
    }

    @Override
    public boolean moveTaskToBack() {
        // A fragment on the back stack is popped first; only when nothing is left to pop does the
        // whole task go to the background, so the home page stays alive.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return true;
        }
        return moveTaskToBack(true);
    }

    @Override
    public void openNavigationView() {
        if (drawerViewController != null) {
            drawerViewController.openDrawer();
        }
    }

    @Override
    public void closeNavigationView() {
        // Like setDrawerEnable, it re-posts itself to the UI thread when called from another
        // thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(this::closeNavigationView);
            return;
        }
        if (drawerViewController != null) {
            drawerViewController.closeDrawer();
        }
    }

    @Override
    public void loadTabMenuData() {
        // This and every later IHomeMain method forward unchanged to getHomeMainInter. Before the
        // fragment is added, their effects and return values come from the no-op
        // IHomeMain.homeMain.
        getHomeMainInter().loadTabMenuData();
    }

    @Override
    public void refreshTabBadge(List<TabBadgeBean> tabBadgeBeans) {
        getHomeMainInter().refreshTabBadge(tabBadgeBeans);
    }

    @Override
    public void selectTab(int position) {
        getHomeMainInter().selectTab(position);
    }

    @Override
    public TabMenuItem getMenuTypeInfo(int position) {
        return getHomeMainInter().getMenuTypeInfo(position);
    }

    @Override
    public WeakReference<Fragment> getSelectedFragment() {
        return getHomeMainInter().getSelectedFragment();
    }

    @Override
    public String getCurrentFragmentTag() {
        return getHomeMainInter().getCurrentFragmentTag();
    }

    @Override
    public boolean isHasContactTab() {
        return getHomeMainInter().isHasContactTab();
    }

    @Override
    public void changeEmailTab() {
        getHomeMainInter().changeEmailTab();
    }

    @Override
    public List<CommonAdList> getCommonAds() {
        return getHomeMainInter().getCommonAds();
    }

    @Override
    public View getMFooterGridMenu() {
        return getHomeMainInter().getMFooterGridMenu();
    }

    @Override
    public void changeFocus() {
        getHomeMainInter().changeFocus();
    }

    @Override
    public void showWorkBenchUnRead(boolean isShow) {
        getHomeMainInter().showWorkBenchUnRead(isShow);
    }

    @Override
    public void markUDeskGroupAsRead(String groupId) {
        getHomeMainInter().markUDeskGroupAsRead(groupId);
    }

    @Override
    public void markReadFromNotify(String groupId) {
        getHomeMainInter().markReadFromNotify(groupId);
    }
}
