/*
 * Reads connectivity state from the system ConnectivityManager through static helpers that return
 * null or false when nothing suitable is found.
 */
package com.calnetec.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

@SuppressLint("MissingPermission")
public class NetworkUtils {

    public interface INetworkCheckListener {
    }

    /**
     * Returns null only for a missing permission; other exceptions propagate to the caller.
     */
    public static NetworkInfo getActiveNetworkInfo3(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();

        } catch (SecurityException e) {
            // no permission
        }
        return null;
    }


    /**
     * Unlike getActiveNetworkInfo3, this swallows any RuntimeException and returns null.
     */
    public static NetworkInfo getActiveNetworkInfo2(ConnectivityManager c) {
        try {
            return c.getActiveNetworkInfo();
        } catch(RuntimeException e) {
        }
        return null;
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // True only when there is an active network whose capabilities include
        // NET_CAPABILITY_INTERNET; this reports the declared capability, not a verified
        // connection.
        Network network = cm.getActiveNetwork();
        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(network);

        return network != null && networkCapabilities != null && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    @SuppressLint("RestrictedApi")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks up the Wi-Fi network by type rather than the active network, so it can report true
        // while another network is the active one.
        NetworkInfo activeNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return activeNetwork != null && activeNetwork.isConnected();
    }
}
