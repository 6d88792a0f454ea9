package com.galvonex.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.galvonex.core.YzjFoundationEnv;

/**
 * The state of the device's network, for the application's context. Without a context (before
 * the application starts) the network counts as unavailable.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork() {
        Context context = YzjFoundationEnv.getApplication();
        return context == null ? null : com.calnetec.common.utils.NetworkUtils.getActiveNetworkInfo3(context);
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifi() {
        return isWifiConnected();
    }

    /**
     * The type of the active network ("WIFI", "MOBILE"...), or "" when there is none.
     */
    public static String getNetworkInfo() {
        NetworkInfo info = activeNetwork();
        return info == null ? "" : info.getTypeName();
    }
}
