/*
 * Starts activities from the application context, adding FLAG_ACTIVITY_NEW_TASK first.
 */
package com.oplus.ortc.meeting.baselib.util;

import android.content.Intent;

import com.oplus.ortc.meeting.util.AppContextHolder;

/**
 * Starts the meeting screens from the application context.
 */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void startActivity(Intent intent) {
        // Starting from a non-activity context needs a new task; the caller's intent is modified
        // in place.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) == 0) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        AppContextHolder.getContext().startActivity(intent);
    }
}
