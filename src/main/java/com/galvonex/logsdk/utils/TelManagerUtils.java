package com.galvonex.logsdk.utils;

import android.content.Context;

import com.melvenix.android.network.util.NetUtil;

/**
 * The network kind written into the prefix of each log line.
 */
public final class TelManagerUtils {

    private TelManagerUtils() {
    }

    /**
     * "WIFI", "ETHERNET", "2G" to "5G", "MOBILE" or "NONE" (see NetUtil.getNetworkType).
     */
    public static String getNetworkType(Context context) {
        return NetUtil.getNetworkType(context);
    }
}
