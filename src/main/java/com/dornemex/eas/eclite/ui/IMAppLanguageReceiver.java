/*
 * Receives a language-change broadcast and passes its new_language extra, which is null when
 * absent, to the shared NetManager.
 */
package com.dornemex.eas.eclite.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.networksdk.network.NetManager;

public class IMAppLanguageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String language = intent.getStringExtra("new_language");
        NetManager.getInstance().setLanguage(language);
    }
}
