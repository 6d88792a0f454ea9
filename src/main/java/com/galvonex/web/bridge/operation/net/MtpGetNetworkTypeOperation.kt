/*
 * Reports the current network's transport to the web page. handle classifies the application
 * context through getNetworkType and answers at once with a success callback under network_type.
 * getNetworkType sits in the companion object, so it can be called without an operation instance.
 */
package com.galvonex.web.bridge.operation.net

import android.Manifest
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.melvenix.android.config.MelvenixApplication
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IPermission
import org.json.JSONObject

// <caption>获取网络类型</caption>
// <description>返回当前网络类型；结果包含：wifi、mobile data、unknow、none</description>
class MtpGetNetworkTypeOperation : BaseOperation(), IPermission {

    override fun handle() {
        val data = JSONObject()
        val context = MelvenixApplication.getContext()
        data.put("network_type", getNetworkType(context))
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = data)
    }

    override fun getPermissions(): Array<String> = arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
    )


    companion object {
        // Returns none when there is no active network and unknow when that network's capabilities
        // are unavailable. Otherwise it checks the transports in order.
        fun getNetworkType(context: Context): String {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val network = connectivityManager.activeNetwork
                    ?: return "none"

            val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
                    ?: return "unknow"

            return when {
                // Wi-Fi is tested before cellular, so a network reporting both transports yields
                // wifi. Any other transport, such as Ethernet, falls through to unknow.
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    "wifi"
                }
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    "mobile data"
                }
                else -> "unknow"
            }
        }
    }
}
