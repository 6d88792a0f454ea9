/*
 * Fragment-hosting base activity. Its helpers each wrap one FragmentManager transaction to add,
 * show, hide, attach, detach, replace or remove fragments. Its lifecycle matches KDBaseActivity:
 * Countly sessions tagged by user, a timer restarted in onStop and cancelled in onResume, and a
 * duplicate-start guard. extraSegments is built in onCreate and read in onStart and onStop.
 * Helpers ending in commit throw if called after the activity has saved its state; helpers using
 * commitAllowingStateLoss do not, but their change may be lost if the activity is restored.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.alnedex.im.countly.Countly;
import com.galvonex.logsdk.YZJLog;

import java.util.HashMap;
import java.util.Map;

public class KDBaseFragmentActivity extends BaseFragmentActivity {

    //上次启动Activity的时间
    private long[] lastStartTimeInMs = {0L};
    //上一次启动哪个Activity
    private String lastStartActivityName;

    private Map<String, String> extraSegments;

    /**
     * 添加并显示fragment
     *
     * @param fragment
     * @param containerViewId
     */
    public void addAndShowFragment(Fragment fragment, int containerViewId) {
        // The fragment is added without a back stack entry, so pressing Back does not remove it.
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(containerViewId, fragment);

        trans.commit();
    }


    /**
     * 添加fragment并显示
     *
     * @param container
     * @param fragment
     * @param tag
     */
    public void addAndShowFragment(int container, Fragment fragment,
                                   String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // This overload always records a back stack entry, so pressing Back removes the fragment
        // again.
        trans.add(container, fragment, tag);
        trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * 添加fragment并显示
     *
     * @param container
     * @param fragment
     * @param tag
     * @param addToBackStack
     */
    public void addAndShowFragment(int container, Fragment fragment,
                                   String tag, boolean addToBackStack) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(container, fragment, tag);
        // Same as the overload above, except that the back stack entry is optional.
        if (addToBackStack)
            trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * 添加一个不放入容器的Fragment。
     *
     * @param fragment
     * @param tag
     */
    public void addFragment(Fragment fragment, String tag) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        // The fragment is added by tag only and is not placed in any view container.
        trans.add(fragment, tag);
        trans.commit();
    }

    /**
     * 添加fragment then hide
     *
     * @param container
     * @param fragment
     * @param tag
     */
    public void addFragmentThenHide(int container, Fragment fragment, String tag) {
        // A null fragment is ignored, and nothing is added when getFragment already finds a
        // fragment under the tag, so repeated calls add it only once. The add and the hide happen
        // in one transaction, so the fragment is never shown.
        if (fragment == null)
            return;
        Fragment fragment1 = getFragment(tag);
        if (fragment1 != null)
            return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.add(container, fragment, tag);
        trans.hide(fragment);
        trans.commitAllowingStateLoss();
    }

    /**
     * 设置一个fragment 为绑定状态
     *
     * @param fragment
     */
    public void attach(Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.attach(fragment);

        // Unlike detach, attach tolerates being called after the state has been saved.
        trans.commitAllowingStateLoss();
    }

    /**
     * 改变显示container中的fragment
     *
     * @param container
     * @param fragment
     * @param tag
     * @param addToBackStack
     */
    public void changeFragment(int container, Fragment fragment,
                               String tag, boolean addToBackStack,
                               boolean useAniamtion) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();

        // Any fragment already under the tag is removed in the same transaction, so afterwards the
        // tag names only the new fragment.
        Fragment toFragment = getFragment(tag);
        if (toFragment != null) {
            trans.remove(toFragment);
        }
        trans.add(container, fragment, tag);
        if (addToBackStack)
            trans.addToBackStack(null);
        trans.commit();
    }

    /**
     * 设置一个fragment 为解绑状态
     *
     * @param fragment
     */
    public void detach(Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.detach(fragment);

        // This uses plain commit, so calling it after onSaveInstanceState throws
        // IllegalStateException.
        trans.commit();
    }


    protected void initListener() {
    }

    protected void initLayout() {

    }

    public void disableDuplicateCheckOnce() {
        // Resets the stored start time to 0, its initial value, before the next duplicate check.
        lastStartTimeInMs[0] = 0L;
    }


    @Override
    public void finish() {
        ActivityUtils.hideSoftInput(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userId and eid are included only when they are non-empty; the same map is passed by
        // every onStart and onStop.
        extraSegments = new HashMap<>();
        if (!TextUtils.isEmpty(Me.get().userId)) {
            extraSegments.put("userId", Me.get().userId);
        }
        if (!TextUtils.isEmpty(Me.get().open_eid)) {
            extraSegments.put("eid", Me.get().open_eid);
        }

        Countly.onCreate(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // EContactApplication is told of every pause, after the base class has handled it.
        EContactApplication.activityPaused();


    }

    @Override
    protected void onResume() {
        super.onResume();
        Utils.cancelTimer();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Countly.sharedInstance().onStart(this, extraSegments);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Same rule as KDBaseActivity: leaving the foreground sets defaultAppId to
        // Utils.requestCode minus 1 and restarts the timer, which onResume cancels. Staying in
        // front sets defaultAppId to 200.
        if (!ActivityIntentTools.isAppOnTop(this)) {
            RuntimeConfig.defaultAppId = Utils.requestCode - 1;
            Utils.cancelTimer();
            Utils.startTimer(RuntimeConfig.defaultAppId);
        } else {
            RuntimeConfig.defaultAppId = 200;
        }

        try {
            Countly.sharedInstance().onStop(extraSegments);

        } catch (Exception e) {
        }
    }

    /**
     * 移除fragment
     */
    public void removeFragment(Fragment fragment) {

        if (fragment == null)
            return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.remove(fragment);
        trans.commit();
    }

    /**
     * 显示Fragement
     *
     * @param fragment
     */
    public void showFragment(Fragment fragment) {
        if (fragment == null)
            return;

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction trans = manager.beginTransaction();
        trans.show(fragment);

        trans.commit();
    }

    /**
     * 隐藏fragment
     *
     * @param fragment
     * @param isHide   true 显示fragment ，反之则隐藏
     */
    public void hideFragment(Fragment fragment, boolean isHide) {
        if (fragment == null)
            return;

        // Any exception from this transaction is swallowed, so a failed show or hide leaves no
        // trace.
        try {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction trans = manager.beginTransaction();
            if (isHide) {
                trans.show(fragment);
            } else {
                trans.hide(fragment);
            }
            trans.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode,
                                       Bundle options) {
        ComponentName cn = intent.getComponent();
        // Only explicit intents get the duplicate check. The name is stored before the finishing
        // check, so a start skipped because the activity is finishing still counts as the last
        // start.
        if (cn != null) {
            String name = cn.getClassName();
            if (UIutils.isDuplicateStart(lastStartTimeInMs, TextUtils.equals(
                    name, lastStartActivityName))) {
                return;
            }
            lastStartActivityName = name;
        }
        // Any Throwable from starting, such as no activity matching the intent, is logged and not
        // rethrown, so the caller cannot tell that the start failed. Unlike KDBaseActivity, no
        // transition animation is set here.
        try {
            if (isFinishing()) {
                return;
            }

            super.startActivityForResult(intent, requestCode, options);
        } catch (Throwable e) {
            YZJLog.info(e.toString());
        }

    }

}
