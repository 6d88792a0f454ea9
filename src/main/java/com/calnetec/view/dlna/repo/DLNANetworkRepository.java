/*
 * Reports Wi-Fi connectivity to a single `Listener`. `checkNetwork` does a one-off check that both
 * calls the listener and returns a code, and `register` installs a broadcast receiver for Wi-Fi
 * state changes. `setListener` must come before `register`, because the receiver is given the
 * listener reference at registration and a later `setListener` does not reach it. `unregister`
 * relies on the receiver created by `register`.
 */
package com.calnetec.view.dlna.repo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Parcelable;

import com.calnetec.common.log.LogEx;
import com.calnetec.common.utils.NetworkUtils;

public class DLNANetworkRepository {
    private static final String TAG = DLNANetworkRepository.class.getSimpleName();
    private NetworkConnectChangedReceiver receiver;
    private Listener listener;

    private String getSsid(Context context) {
        // Stays as the fallback text when the O_MR1 path finds no connected network or no extra
        // info.
        String ssid = "<unknown ssid>";
        // Only API 27 (above O, below P) reads the name from the active network's extra info;
        // every other level asks `WifiManager`, and in both cases the surrounding quotes are
        // stripped, e.g. "\"MyNet\"" becomes "MyNet".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {

                LogEx.debug(TAG, "networkInfo" + networkInfo.toString());
                if (networkInfo.getExtraInfo() != null) {
                    ssid = networkInfo.getExtraInfo().replace("\"", "");
                }
            }
        } else {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectInfo = wifiManager.getConnectionInfo();
            LogEx.debug(TAG, "connectInfo:" + connectInfo.toString());
            ssid = connectInfo.getSSID().replace("\"", "");
        }
        return ssid;
    }

    /**
     * Returns 1 for Wi-Fi with the SSID sent to the listener, and 2 for non-Wi-Fi internet, which
     * is reported to the listener as a disconnect. It returns -1 when there is neither, and in
     * that case the listener is not called.
     */
    public int checkNetwork(Context context) {

        if (NetworkUtils.isWifiConnected(context)) {
            if (listener != null) {
                listener.onWifiConnected(getSsid(context));
            }
            return 1;
        } else if (NetworkUtils.isInternetAvailable(context)) {
            if (listener != null) {
                listener.onNetworkDisconnected();
            }
            return 2;
        }
        return -1;
    }

    public void register(final Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        receiver = new NetworkConnectChangedReceiver();
        receiver.setListener(listener);
        context.registerReceiver(receiver, filter);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public static class NetworkConnectChangedReceiver extends BroadcastReceiver {

        private Listener listener;

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            // 这个监听wifi的打开与关闭，与wifi的连接无关
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                // The default 0 equals `WIFI_STATE_DISABLING`, so a missing extra is treated as
                // Wi-Fi turning off; the listener is not null-checked, so a non-null one must be
                // set before registration.
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

                if (wifiState == WifiManager.WIFI_STATE_DISABLING ||
                        wifiState == WifiManager.WIFI_STATE_DISABLED) {
                    listener.onNetworkDisconnected();
                }
            }

            // 这个监听wifi的连接状态即是否连上了一个有效无线路由
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent
                        .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                }
            }
        }
    }

    /**
     * Callbacks for Wi-Fi connecting with its SSID, and for losing the Wi-Fi connection.
     */
    public interface Listener {
        void onWifiConnected(String ssid);
        void onNetworkDisconnected();
    }
}
