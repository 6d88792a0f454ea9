/*
 * A lazily created singleton that checks for a Wi-Fi connection before proceeding. Without Wi-Fi,
 * and unless the caller's skip flag is set, it shows a two-button dialog whose message names the
 * video or audio case. With Wi-Fi or the skip flag, the listener's onResume runs at once. The
 * dialog buttons route to onResume and onStop, so the caller's next step lives entirely in the
 * OnCheckListener it passes.
 */
package com.oppo.video.util;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.AndroidUtils;
import com.oppo.im.dialog.DialogUtil;
import com.oppo.video.R;

public class NetWorkCheckHelp {

    static private NetWorkCheckHelp instance;

    public static NetWorkCheckHelp getInstance() {
        if (instance == null) {
            instance = new NetWorkCheckHelp();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private NetWorkCheckHelp() {

    }


    /**
     * Receives the outcome of a check. The listener is not null-checked, so callers must supply
     * one.
     */
    public interface OnCheckListener {
        void onResume();

        void onStop();
    }

    /**
     * When AndroidUtils.System.isWifiConnected() is false and onlyFloatBall is false, a dialog asks first: one
     * button calls onResume, the other calls onStop. Otherwise onResume is called immediately. The
     * video or audio message is chosen by videoConference.
     */
    public void checkWifiForActivity(Activity context, boolean videoConference, OnCheckListener onCheckListener, boolean onlyFloatBall) {
        if (!AndroidUtils.System.isWifiConnected() && !onlyFloatBall) {
            // The tip is a format resource with the video or audio wording substituted in.
            DialogUtil.showSimpleDialog(context, AndroidUtils.getFormattedStringWithResIds(R.string.meeting_flow_tip_wifi_create,
                    videoConference ? R.string.meeting_flow_tip_wifi_create_video :
                            R.string.meeting_flow_tip_wifi_create_audio), (dialog, which) -> {
                onCheckListener.onResume();
            }, (dialog, which) -> {
                onCheckListener.onStop();
            });
        } else {
            onCheckListener.onResume();
        }
    }

    /**
     * Same flow as checkWifiForActivity, except that switching skips the dialog.
     */
    public void checkWifiForFragmentActivity(FragmentActivity fragmentActivity, boolean videoConference, OnCheckListener onCheckListener, boolean switching) {
        if (!AndroidUtils.System.isWifiConnected() && !switching) {
            // Uses the same dialog and callback wiring as the Activity variant, with switching
            // taking the place of onlyFloatBall.
            DialogUtil.showSimpleDialog(fragmentActivity, AndroidUtils.getFormattedStringWithResIds(R.string.meeting_flow_tip_wifi_create,
                    videoConference ? R.string.meeting_flow_tip_wifi_create_video :
                            R.string.meeting_flow_tip_wifi_create_audio), (dialog, which) -> {
                onCheckListener.onResume();
            }, (dialog, which) -> {
                onCheckListener.onStop();
            });
        } else {
            onCheckListener.onResume();
        }
    }
}
