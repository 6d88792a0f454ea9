package com.dornemex.eas.eclite.support.net.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.melvenix.android.util.AndroidUtils;

/**
 * Whether the device can reach the network. HttpRemoter tells this receiver each time a request
 * got an answer ("com.dornemex.network.connect.success"); otherwise the system is asked.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    /** The time of the last request that got an answer. */
    private static volatile long lastSuccess;
    /** An answer younger than this proves the network. */
    private static final long SUCCESS_VALID_MS = 5000;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && "com.dornemex.network.connect.success".equals(intent.getAction())) {
            lastSuccess = System.currentTimeMillis();
        }
    }

    public static boolean isNetworkAvailable() {
        if (System.currentTimeMillis() - lastSuccess < SUCCESS_VALID_MS) {
            return true;
        }
        Context context = AndroidUtils.getAppContext();
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : cm.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
