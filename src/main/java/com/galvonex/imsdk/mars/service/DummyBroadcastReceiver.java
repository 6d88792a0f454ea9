package com.galvonex.imsdk.mars.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.logsdk.YZJLog;

/**
 * Receives the Mars service's notices (code 1: the service was created, code 2: a sync is wanted)
 * and passes them on, with the same code, as the try-connect broadcast that IMClient listens for.
 */
public class DummyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int code = intent.getIntExtra("code", -1);
        YZJLog.logToChannel("yzj-im", "DummyBroadcastReceiver onReceive, code = " + code);
        Intent tryConnect = new Intent("com.galvonex.imsdk.mars.service.DummyIntentService.please_try_connect_im");
        // Only this app's receivers get it; IMClient registers its receiver as not exported.
        tryConnect.setPackage(context.getPackageName());
        tryConnect.putExtra("code", code);
        context.sendBroadcast(tryConnect);
    }
}
