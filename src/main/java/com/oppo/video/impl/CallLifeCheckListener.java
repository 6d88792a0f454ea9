/*
 * Reacts to the app coming back to the foreground by asking CallVideoLifeCycleHelper for the room
 * status from the current activity. The first such switch for each listener instance is ignored,
 * and the request is also skipped when no credentials are saved or when MeetingHelper reports it
 * showed pending notifications.
 */
package com.oppo.video.impl;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.config.RuntimeConfig;
import com.oppo.video.util.CallVideoLifeCycleHelper;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.meeting.common.helper.MeetingHelper;
import com.galvonex.utils.YZJForeOrBackgroundChecker;

public class CallLifeCheckListener implements YZJForeOrBackgroundChecker.OnForeOrBackgroundListener {
    private static final String TAG = "CallLifeCheckListener";
    //第一次切到前台时不处理
    private boolean firstTime = true;

    @Override
    public void onApplicationBackground(Activity activity) {
    }

    @Override
    public void onApplicationForeBackground(Activity activity) {
        YZJLog.error(TAG, "onApplicationForeBackground: " + activity.getLocalClassName());
        if (firstTime) {
            YZJLog.error(TAG, "onApplicationForeBackground: isFirstTime");
            firstTime = false;
            return;
        }
        if (!RuntimeConfig.hasSavedCredentials()) {
            YZJLog.error(TAG, "onApplicationForeBackground: no login");
            return;
        }
        // If MeetingHelper shows pending notifications, that takes over and room status is not
        // requested for this switch.
        if (MeetingHelper.getInstance().showPendingNotifications()) {
            YZJLog.error(TAG, "onApplicationForeBackground: meeting handler");
            return;
        }
        YZJLog.error(TAG, "onApplicationForeBackground: app");
        // Only a FragmentActivity can be handed to requestRoomStatus; for any other activity
        // nothing further happens.
        if (activity instanceof FragmentActivity) {
            CallVideoLifeCycleHelper.getInstance().requestRoomStatus(((FragmentActivity) activity));
        }
    }
}
