/*
 * Reports Wi-Fi details to JS: a connectivity flag from RuntimeConfig and, when Wi-Fi is enabled
 * and a connection can be read, a one-entry list with the SSID and a MAC value from DASignUtil.
 * The connection info comes from the active network's capabilities on Android Q and later, and
 * from WifiManager before that. Success depends only on whether connection info was found;
 * otherwise FAILED is sent and the JSON built so far is dropped.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.text.TextUtils
import com.melvenix.android.config.RuntimeConfig
import com.galvonex.checkin.utils.DASignUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONArray
import org.json.JSONObject

/**
 * 获取手机wifi信息 相关操作
 */
class MtpGetWifiConnectionOperation : BaseOperation() {
    /**
     * Looked up again from the application context on every handle call.
     */
    private var wifiManager: WifiManager? = null

    override fun handle() {
        val resultJSON = JSONObject()
        // The flag is stored as the string true or false, not as a JSON boolean.
        if (RuntimeConfig.isConnected()) {
            resultJSON.put("isWifi", "true")
        } else {
            resultJSON.put("isWifi", "false")
        }
        wifiManager = activity.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        var connectedInfo: WifiInfo? = null
        val manager = wifiManager
        if (manager != null && manager.isWifiEnabled) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val connectivityManager = activity.getSystemService(ConnectivityManager::class.java)
                connectivityManager?.activeNetwork?.let { network ->
                    val caps = connectivityManager.getNetworkCapabilities(network)
                    // transportInfo is null or not a WifiInfo when the active network is not
                    // Wi-Fi, which leaves connectedInfo null and the call failing.
                    connectedInfo = caps?.transportInfo as? WifiInfo
                }
            } else {
                manager.startScan()
                connectedInfo = manager.connectionInfo
            }
            connectedInfo?.let { info ->
                val list = JSONArray()
                val wifiJson = JSONObject()
                // Worked case: the 8-character "Office" (quotes included) loses its first and last
                // character and becomes Office; a string under 3 characters is left as it is.
                var ssid = info.ssid
                // 去掉 SSID 两端的引号
                ssid = if (TextUtils.isEmpty(ssid) || ssid.length < 3) ssid
                else ssid.substring(1, ssid.length).let { it.substring(0, it.length - 1) }
                val bssid = DASignUtil.getWifiMac()
                wifiJson.put("ssid", ssid)
                wifiJson.put("bssid", bssid)
                wifiJson.put("isLink", "true")
                list.put(wifiJson)
                resultJSON.put("list", list)
            }
        } else {
            resultJSON.put("list", null)
        }
        // Success is judged by connectedInfo alone, so Wi-Fi being enabled without a readable
        // connection still ends in FAILED.
        if (connectedInfo != null) {
            webJSCallHandler.sendCallback(model, dataMap = resultJSON)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }
}
