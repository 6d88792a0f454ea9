/*
 * Forwards activity resume, pause and destroy events to the shared ScreenShotOrRecordModel,
 * leaving the other lifecycle callbacks empty. On resume and on pause it first applies a capture
 * block, through ScreenshotDisabledUtils with page code 6001, to activities whose class name
 * starts with the package prefix checked in blockWemeetCapture.
 */
package com.melvenix.android.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.melvenix.android.ui.model.ScreenShotOrRecordModel;
import com.galvonex.utils.ScreenshotDisabledUtils;

/**
 * 录屏监听
 */
public final class ScreenCaptureLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }


    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        blockWemeetCapture(activity);
        ScreenShotOrRecordModel.obtainInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        blockWemeetCapture(activity);
        ScreenShotOrRecordModel.obtainInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        ScreenShotOrRecordModel.obtainInstance().onActivityDestroyed(activity);
    }

    // 腾讯会议页面禁止截屏
    private static void blockWemeetCapture(@androidx.annotation.NonNull Activity activity) {
        // Matches on the runtime class name prefix, so every activity under that package prefix is
        // blocked and any other returns untouched. Applying it on both resume and pause renews the
        // block before the model is told.
        if (!activity.getClass().getName().startsWith("com.tencent.wemeet")) {
            return;
        }

        ScreenshotDisabledUtils.updatePageCodeBlock(activity, 6001);
    }
}
