/*
 * Reads the BSSID of the WiFi network the device is connected to and turns it into colon-separated
 * text with two-digit groups. getWifiMac chains the two steps: getConnectedWifiInfo decides
 * whether there is a WiFi connection at all, and formatWifiMac turns that result into text. No
 * connection gives null, while an unusable BSSID gives empty text.
 */
package com.galvonex.checkin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;

/**
 * 打卡签到工具类
 */
public class DASignUtil {
    /**
     * 获取连接的WiFi信息
     *
     * @return WifiInfo，null表示当前没有连接WiFi
     */
    public static WifiInfo getConnectedWifiInfo() {
        Context context = MelvenixApplication.getContext().getApplicationContext();

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // WiFi being switched off is treated the same as having no connection, so the connectivity
        // check below is skipped.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return null;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // WifiInfo is returned only when the active network is WiFi; if mobile data is the active
        // network, the result is null even with WiFi on.
        if (networkInfo != null && ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
            return wifiManager.getConnectionInfo();
        }

        return null;
    }

    /**
     * 获取WifiMac地址，MAC地址为一串用十六进制表示的字串，中间以冒号分隔表示六个字节。
     *
     * @return wifiMac 没有连接WiFi时返回null，BSSID为空或无效时返回""
     */
    public static String getWifiMac() {
        WifiInfo wifiInfo = getConnectedWifiInfo();
        return formatWifiMac(wifiInfo);
    }

    public static String formatWifiMac(WifiInfo wifiInfo) {
        if (wifiInfo == null) {
            return null;
        }

        String wifiMac = wifiInfo.getBSSID();
        // A missing BSSID or this fixed value gives empty text rather than null.
        if (TextUtils.isEmpty(wifiMac) || TextUtils.equals(wifiMac, "02:00:00:00:00:00")) {
            return "";
        }
        String separator = ":";
        String[] mac = wifiMac.split(separator);
        StringBuilder newMac = new StringBuilder();
        if (mac == null || mac.length <= 0) {
            return newMac.toString();
        }
        for (int i = 0, length = mac.length; i < length; i++) {
            // Single-digit groups get a leading zero, e.g. 0:1a:b:3c:4d:5e becomes
            // 00:1a:0b:3c:4d:5e.
            if (mac[i].length() < 2) {
                mac[i] = "0" + mac[i];
            }
            newMac.append(mac[i]);
            if (i != length - 1) {
                newMac.append(separator);
            }
        }

        return newMac.toString();
    }
}
