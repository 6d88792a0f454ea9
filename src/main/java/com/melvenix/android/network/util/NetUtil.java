/*
 * Turns the device's active network into a short label for server reports. getNetworkType reads
 * the active network's capabilities from ConnectivityManager and tests its transports in order:
 * Wi-Fi, then Ethernet, then cellular. Only cellular goes on to mobileGeneration, which reads the
 * TelephonyManager data network type and groups its constants into generations. A missing service,
 * network or set of capabilities gives "NONE" or "MOBILE" rather than null, so callers always get
 * one of the listed labels.
 */
package com.melvenix.android.network.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.telephony.TelephonyManager;

/**
 * The kind of network the device is on, for reports to the server.
 */
public final class NetUtil {

    private NetUtil() {
    }

    /**
     * "WIFI", "ETHERNET", "2G", "3G", "4G", "5G" or "MOBILE" (a mobile network of unknown
     * generation), or "NONE" without a network.
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return "NONE";
        }
        Network network = cm.getActiveNetwork();
        // With no active network, getNetworkCapabilities is never called and the method falls to
        // "NONE".
        NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
        if (caps == null) {
            return "NONE";
        }
        // The first transport that matches wins, so a network with both Wi-Fi and cellular
        // transports reports "WIFI".
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "WIFI";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            return "ETHERNET";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return mobileGeneration(context);
        }
        // A network with none of these three transports, such as one on Bluetooth only, is
        // reported as having no network.
        return "NONE";
    }

    private static String mobileGeneration(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "MOBILE";
        }
        int type;
        try {
            type = tm.getDataNetworkType();
        } catch (SecurityException e) {
            // Reading the generation needs the phone state permission.
            return "MOBILE";
        }
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is counted with LTE, so its data reports "4G".
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            // Any other value, such as NETWORK_TYPE_UNKNOWN, gives "MOBILE", since the network is
            // still known to be cellular.
            default:
                return "MOBILE";
        }
    }
}
