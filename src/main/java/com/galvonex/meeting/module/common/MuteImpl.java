/*
 * Decides whether participants start muted. The callback receives true only when more than 50 are
 * selected, and it is called synchronously on the calling thread. For example, 50 gives false and
 * 51 gives true.
 */
package com.galvonex.meeting.module.common;

import android.app.Activity;

import com.alnedex.im.router.zoom.module.common.init.IMeetingMute;

public class MuteImpl implements IMeetingMute {

    @Override
    public void get(Activity activity, int selectedCount, OnMuteCallback callback) {
        if (selectedCount > 50) {
            callback.onSuccess(true);
        } else {
            callback.onSuccess(false);
        }
    }
}
