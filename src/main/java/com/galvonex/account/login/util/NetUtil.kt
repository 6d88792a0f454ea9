/*
 * Broadcast receiver that reads the Wi-Fi and mobile NetworkInfo from ConnectivityManager on each
 * broadcast. It builds a Chinese status text in a local StringBuffer saying which of the two links
 * is connected and, where connected, whether it is available.
 */
package com.galvonex.account.login.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager

object NetUtil{

    class NetworkReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val sb = StringBuffer()
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val mWifiNetworkInfo =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
            val mobileNetworkInfo =
                connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)

            //先清空一下数据；
            sb.setLength(0)

            // Both NetworkInfo objects must be non-null before either is inspected. If either type
            // is missing, the text falls back to both links disconnected, the same text as when
            // neither link is connected.
            if (mWifiNetworkInfo != null && mobileNetworkInfo != null) {
                if (mWifiNetworkInfo.isConnected && mobileNetworkInfo.isConnected) {
                    // When both links are connected, the text also reports availability for each
                    // one, for example Wi-Fi available followed by mobile unavailable.
                    sb.append("WIFI已连接").append(",").append("移动数据已连接").append(",").append("WIFI" + (if (mWifiNetworkInfo.isAvailable) "可用" else "不可用")).append("移动网络" + if (!mobileNetworkInfo.isAvailable) "不可用" else "可用")

                } else if (mWifiNetworkInfo.isConnected && !mobileNetworkInfo.isConnected) {
                    sb.append("WIFI已连接").append(",").append("移动数据已断开").append(",").append("WIFI" + if (!mWifiNetworkInfo.isAvailable) "不可用" else "可用")
                } else if (!mWifiNetworkInfo.isConnected && mobileNetworkInfo.isConnected) {
                    sb.append("WIFI已断开").append(",").append("移动数据已连接").append(",").append("移动网络" + if (!mobileNetworkInfo.isAvailable) "不可用" else "可用")
                } else {
                    sb.append("WIFI已断开，移动数据已断开")
                }
            } else {
                sb.append("WIFI已断开，移动数据已断开")
            }
        }

    }
}
