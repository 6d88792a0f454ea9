package com.alnedex.im.router.zoom.module.common.init;

import android.app.Activity;

/**
 * Whether members join a new meeting muted, given how many are invited.
 */
public interface IMeetingMute {

    void get(Activity activity, int selectedCount, OnMuteCallback callback);

    interface OnMuteCallback {
        void onSuccess(boolean isMute);
    }
}
