/*
 * Reacts to connectivity broadcasts by recording the connected state, logging it and posting a
 * DANetChangeEvent. On reconnection it also reconnects the IM client, except for the sticky
 * broadcast replayed at registration, and queries updates at most once per second.
 */
package com.melvenix.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.melvenix.android.config.RuntimeConfig;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.data.prefs.UserPrefsTag;
import com.melvenix.android.util.AndroidUtils;
import com.galvonex.checkin.event.DANetChangeEvent;
import com.galvonex.im.client.IMClient;
import com.galvonex.logsdk.LogManager;
import com.galvonex.logsdk.LongConnectLogInfo;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.utils.NetStatusUtils;

import org.greenrobot.eventbus.EventBus;

public class NetCheckReceiver extends BroadcastReceiver {
    Boolean disconnected = false;

    /**
     * Static, so every receiver instance shares the one-second throttle.
     */
    private static long lastNetChangeTime = 0;

    private void logNetChange(boolean isNetConnected){
        LongConnectLogInfo info = new LongConnectLogInfo();
        info.setSource(this.getClass().getSimpleName());
        // Uses "0" for no connection, "2" for Wi-Fi and "1" for any other connection.
        info.setNetType(isNetConnected ? (AndroidUtils.System.isWifiConnected() ? "2" : "1") : "0");
        LogManager.getInstance().writeLongConnectLog("", info, 30);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            if (UserPrefs.isTagEnabled(UserPrefsTag.KEY_AND_NET_CHECK)) {
                NetStatusUtils.printNetworkInfo(context, "NetCheckReceiver");
            }
            NetStatusUtils.pingDefault(context);
            // The extra defaults to false, so a broadcast without it is treated as connected.
            if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                disconnected = true;
                RuntimeConfig.setConnected(false);
                logNetChange(false);
                EventBus.getDefault().post(new DANetChangeEvent(false));
            } else {
                disconnected = false;
                RuntimeConfig.setConnected(true);
            // The sticky broadcast reports existing state on registration, not a change, so it
            // does not trigger a reconnect.
            if (isInitialStickyBroadcast()) {
                YZJLog.debugDefault("network#isInitialStickyBroadcast");
            } else{
                YZJLog.debugDefault("network#isInitialStickyBroadcast not");
                IMClient.getInstance().reconnect();
            }
                // 1秒内最多触发一次更新查询
                long currentTimeMillis = System.currentTimeMillis();
                long eMillis = currentTimeMillis - lastNetChangeTime;
                // Example: a last query at 10000 ms and a broadcast at 10600 gives 600, so no
                // query is made and the time stays 10000. A broadcast at 11200 then gives 1200 and
                // queries.
                if(eMillis > 1000){
                    IMClient.getInstance().queryUpdates("network_change");
                    lastNetChangeTime = currentTimeMillis;
                }

                logNetChange(true);
                EventBus.getDefault().post(new DANetChangeEvent(true));
            }
        }
        // Sent for every intent, even ones whose action is not CONNECTIVITY_ACTION.
        Intent i = new Intent("com.dornemex.xt.net_state");
        context.sendBroadcast(i);
    }

}
