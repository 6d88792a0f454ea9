/*
 * Fetches the Wi-Fi sign-in list. It sends an empty JSON body with method code 0, adds app key and
 * signature headers, and returns the body unparsed.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * 获取wifi信息
 */
class GetWifiGeofenceRequest(
    listener: Response.Listener<String>? = null
) : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/list-wifis"),
    listener
) {

    override fun getHeaders(): MutableMap<String, String>? {
        // The parent's map must not be null, because !! throws otherwise.
        return super.getHeaders()!!.apply {
            this["appkey"] = "eHVudG9uZw"
            this["signature"] = EnvConfig.getHeaderSignature2()
        }
    }

    override fun getMethod(): Int {
        // This replaces whatever method code the parent class would use.
        return 0
    }

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    /**
     * The body is passed on as it is, null included.
     */
    override fun parse(data: String?): String? {
        return data
    }
}
