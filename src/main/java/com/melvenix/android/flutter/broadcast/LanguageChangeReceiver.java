/*
 * Handles language-change broadcasts. Only when the saved language choice for the current server
 * type is "system" does it store the new system locale for that server type and set the lifecycle
 * callbacks' needsRestart flag. Any other saved choice leaves both untouched.
 */
package com.melvenix.android.flutter.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvenix.android.data.prefs.AppPrefs;
import com.dornemex.eas.eclite.ui.utils.MultiLangCacheUtil;
import com.melvenix.android.config.YzjActivityLifecycleCallbacks;
import com.galvonex.logsdk.YZJLog;

/**
 * 语言选择广播接收
 */
public class LanguageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("system".equals(MultiLangCacheUtil.getSavedLanguageCode(AppPrefs.getServerType()))) {
            MultiLangCacheUtil.saveSystemLocale(AppPrefs.getServerType());
            YZJLog.error("mtp_lang", "restart set");
            YzjActivityLifecycleCallbacks.needsRestart = true;
        }
    }
}
