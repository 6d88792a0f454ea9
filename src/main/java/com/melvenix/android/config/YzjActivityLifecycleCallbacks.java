/*
 * Records the foreground activity in MelvenixApplication, YzjFoundationEnv and AndroidUtils on
 * resume and clears it on pause. Along the way it feeds lifecycle events to the gesture-lock,
 * in-app notification and screen-recording helpers. A static needsRestart flag defers an app
 * restart to the next activity creation. On destroy it drops FlutterBoost's reference to the
 * destroyed activity.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.model.ScreenShotOrRecordModel;
import com.melvenix.android.unlockgesture.UnlockGesturePasswordActivity;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.Utils;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.account.login.util.TTKeyManager;
import com.galvonex.core.YzjFoundationEnv;
import com.galvonex.utils.InAppNotificationManager;

import java.lang.reflect.Field;

public class YzjActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Acted on only in onActivityCreated, and every resume clears it, so a restart fires only if
     * an activity is created before any activity resumes.
     */
    public static boolean needsRestart = false;
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        if (needsRestart){
            MelvenixApplication.myself().restart(true);
            needsRestart=false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The three current-activity holders are set before the managers below run, so those
        // managers see the new activity.
        needsRestart=false;
        YzjFoundationEnv.setCurrentActivity(activity);
        MelvenixApplication.myself().setCurrentActivity(activity);
        AndroidUtils.setCurrentActivity(activity);
        TTKeyManager.refreshKeyIfNeeded(activity);
        UnlockGesturePasswordActivity.parseActResume(activity);
        Utils.cancelTimer();
        InAppNotificationManager.getInstance().onActivityResumed(activity);

        // 录屏
        ScreenShotOrRecordModel.obtainInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ScreenShotOrRecordModel.obtainInstance().onActivityPaused(activity);
        InAppNotificationManager.getInstance().onActivityStopped(activity);
        // Clears the holders only while the paused activity is still the recorded one, so an
        // activity that resumed in the meantime stays recorded.
        if (activity == MelvenixApplication.myself().getCurrentActivity()) {
            MelvenixApplication.myself().setCurrentActivity(null);
            YzjFoundationEnv.setCurrentActivity(null);
        }

        // isInstance also matches subclasses of MelveNixFragmentActivity.
        if (MelveNixFragmentActivity.class.isInstance(activity)) {
            EContactApplication.activityPaused();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        UnlockGesturePasswordActivity.startRunLockTime(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // 录屏
        ScreenShotOrRecordModel.obtainInstance().onActivityDestroyed(activity);

        // 清除 FlutterBoost 持有的已销毁页面
        if (FlutterBoost.instance().currentActivity() == activity) {
            try {
                // Writes null into FlutterBoost's private topActivity field by reflection. If the
                // field is missing or inaccessible, the exception is ignored and the reference
                // remains.
                Field declaredField = FlutterBoost.class.getDeclaredField("topActivity");
                declaredField.setAccessible(true);
                declaredField.set(FlutterBoost.instance(), null);
            } catch (Exception ignored) {
            }
        }
    }
}
