/*
 * Controls the side drawer that holds the navigation view on the home screens, on top of
 * AbstractMeView. initExtraViews finds the drawer and the navigation view, looking inside rootView
 * if one was set and in the activity otherwise. It then sizes the drawer for the current fold
 * state, closes it, and hooks open events and window insets. openDrawer turns the activity's
 * predictive back animation off and closeDrawer turns it back on. resetNavigationViewWidth casts
 * the activity to FoldHomeMainActivity in its UNFOLD and FOLD branches.
 */
package com.melvenix.android.ui.homemain;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity;
import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.util.AppUiDiffConfigUtils;
import com.ocrm.im.R;
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils;
import com.galvonex.logsdk.YZJLog;

public class DrawerLayoutControl extends AbstractMeView {

    private final Activity activity;

    private View rootView;

    private DrawerLayout drawerLayout;

    private NavigationView navView;

    public DrawerLayoutControl(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Takes effect only if called before initExtraViews, because findView reads rootView at that
     * point; returns this for chaining.
     */
    public DrawerLayoutControl setRootView(View rootView) {
        this.rootView = rootView;
        return this;
    }

    /**
     * Searches rootView when it is set, otherwise the activity's whole view hierarchy.
     */
    private View findView(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }

        return this.activity.findViewById(id);
    }

    private void disableDrawer() {
        ((FoldHomeMainActivity) activity).setDrawerEnable(false);
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        // Does nothing before initExtraViews has found the drawer.
        if (drawerLayout == null) {
            return;
        }

        drawerLayout.closeDrawer(navView);

        // 关闭抽屉菜单后 再开启侧滑退出的打开
        if (activity instanceof HomeMainFragmentActivity) {
            HomeMainFragmentActivity homeMainFragmentActivity = ((HomeMainFragmentActivity) activity);
            homeMainFragmentActivity.enablePredictiveInvokedBackAnimation(true);
        }
    }

    /**
     * 抽屉是否打开
     */
    public boolean isDrawerOpen() {
        // Reports the drawer as closed until both views have been found.
        if (drawerLayout == null || navView == null) {
            return false;
        }

        return drawerLayout.isDrawerOpen(navView);
    }

    public void handleDrawerOpened() {
        // Runs on every open through the drawer listener registered in initExtraViews.
        refreshAll(true, false, true);
    }

    public void closeDrawerIfOpened() {
        if (isDrawerOpen()) {
            // Refreshes only while the drawer is open.
            refreshAll(false, false, false);
        }
    }

    /**
     * 打开抽屉
     */
    public void openDrawer() {
        if (drawerLayout == null || navView == null) {
            return;
        }

        // A drawer locked closed is not opened unless hasPackageFlagAEnabled returns true, in
        // which case the lock is bypassed.
        if (drawerLayout.getDrawerLockMode(navView) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED &&
                !AppUiDiffConfigUtils.hasPackageFlagAEnabled()) {
            return;
        }

        drawerLayout.openDrawer(navView);
        // 打开抽屉菜单后 暂时禁用侧滑退出的打开
        if (activity instanceof HomeMainFragmentActivity) {
            HomeMainFragmentActivity homeMainFragmentActivity = ((HomeMainFragmentActivity) activity);
            homeMainFragmentActivity.enablePredictiveInvokedBackAnimation(false);
        }
    }

    public void resetNavigationViewWidth() {

        try {
            // Any exception in this block, including one from calling it before navView is found,
            // is caught and only logged.
            ViewGroup.LayoutParams params = navView.getLayoutParams();
            FoldUtils.FoldStatus foldStatus = FoldUtils.getFoldStatus(activity);
            // Widths are fractions of the screen width in pixels. On a 1000 px wide screen:
            // PAD_LANDSCAPE gives 250 (800 in multi-window), UNFOLD 400, PAD_PORTRAIT and FOLD
            // 800. Multiplying before dividing keeps integer precision, so 1001 * 4 / 5 gives 800.
            switch (foldStatus) {
                case PAD_LANDSCAPE:
                    params.width = activity.getResources().getDisplayMetrics().widthPixels / 4;
                    if (FoldUIConfigUtils.isInMultiWindow(activity)) {
                        params.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                    }
                    navView.setLayoutParams(params);
                    break;
                case UNFOLD:
                    params.width = activity.getResources().getDisplayMetrics().widthPixels * 2 / 5;
                    navView.setLayoutParams(params);
                    ((FoldHomeMainActivity) activity)
                            .setDrawerEnable(true);
                    break;
                case PAD_PORTRAIT:
                    params.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                    navView.setLayoutParams(params);
                    break;
                case FOLD:

                    params.width = activity.getResources().getDisplayMetrics().widthPixels * 4 / 5;
                    navView.setLayoutParams(params);
                    // With no right-hand fragment the drawer stays enabled; with one, an open
                    // drawer is closed and the drawer is disabled 200 ms later.
                    if (((FoldHomeMainActivity) activity).getRightFragment() == null) {
                        ((FoldHomeMainActivity) activity)
                                .setDrawerEnable(true);
                    } else {
                        if (((FoldHomeMainActivity) activity).isDrawerOpened())
                            ((FoldHomeMainActivity) activity)
                                    .closeNavigationViewNew();

                        // Disabling is posted on the navigation view with a 200 ms delay rather
                        // than done at once.
                        navView.postDelayed(() -> disableDrawer(), 200);
                    }
                    break;
            }
        } catch (Exception e) {
            YZJLog.errorDefault("DrawerLayoutControl#resetNavigationViewWidth error:" + e);
        }
    }

    public void updateDrawerLockMode(boolean isShowOppoMail) {
        // Unlocks only when the argument is true and isNotPrimaryEnabled returns true; every other
        // case locks the drawer closed, which openDrawer honors unless its flag bypass applies.
        if (isShowOppoMail && AppUiDiffConfigUtils.isNotPrimaryEnabled()) {
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        } else {
            if (drawerLayout != null) {
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    @Override
    protected void initExtraViews(View v) {
        // Both ids must exist in the searched hierarchy, since drawerLayout is used immediately
        // below.
        drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
        navView = (NavigationView) findView(R.id.nav_view);
        // The width is set before the initial close so the drawer starts closed at its
        // fold-dependent size.
        resetNavigationViewWidth();
        drawerLayout.closeDrawer(navView);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                handleDrawerOpened();
            }
        });

        ViewCompat.setOnApplyWindowInsetsListener(drawerLayout, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                //获取状态栏高度
                int top = insets.getSystemWindowInsetTop();
                //调整header的图标
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) employeeCardIcon.getLayoutParams();
                // Sets the employee card icon's top margin to the top system inset; the insets are
                // returned unchanged rather than consumed.
                layoutParams.topMargin = top;
                return insets;
            }
        });
    }
}
