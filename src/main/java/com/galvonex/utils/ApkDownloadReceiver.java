/*
 * Forwards every broadcast it receives to the ApkDownload in its download field, which then checks
 * the download's status.
 */
package com.galvonex.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ApkDownloadReceiver extends BroadcastReceiver {
    ApkDownload download;

    @Override
    public void onReceive(Context context, Intent intent) {
        download.checkDownloadStatus();
    }
}
