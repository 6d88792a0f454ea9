/*
 * Base Runnable that holds the Intent a delayed notification task reuses; run here only logs, and
 * subclasses such as TimeOutRunnable replace it.
 */
package com.galvonex.meeting.common.push;

import android.content.Intent;

import com.galvonex.logsdk.YZJLog;

public class NotificationRunnable implements Runnable {
    private static final String TAG = "NotificationRunnable";
    private Intent intent;

    public NotificationRunnable(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public void run() {
        YZJLog.error(TAG, "run: ");


    }


}
