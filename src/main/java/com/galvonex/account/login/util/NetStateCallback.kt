/*
 * Network callback for ConnectivityManager whose overrides for available, losing, lost and
 * unavailable networks each pass the event straight to the base NetworkCallback and keep no state
 * of their own.
 */
package com.galvonex.account.login.util

import android.net.ConnectivityManager
import android.net.Network

internal class NetStateCallback : ConnectivityManager.NetworkCallback() {
    /**
     * 网络可用的回调连接成功
     */
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
    }

    override fun onLosing(network: Network, maxMsToLive: Int) {
        super.onLosing(network, maxMsToLive)
    }
    /**
     * 网络丢失的回调
     */
    override fun onLost(network: Network) {
        super.onLost(network)
    }
    /**
     * 网络不可用的回调
     */
    override fun onUnavailable() {
        super.onUnavailable()
    }
}
