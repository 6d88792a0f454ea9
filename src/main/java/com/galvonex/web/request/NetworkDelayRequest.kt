/*
 * Reports a measured network delay for an app to the network delay endpoint as a JSON body.
 * setParams supplies six fields, while appCode and gwDomain are always sent with their initial
 * values because nothing changes them. The response text is parsed into a JSONObject for the
 * listener.
 */
package com.galvonex.web.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class NetworkDelayRequest(listener: Response.Listener<JSONObject>?) : PureJSONRequest<JSONObject>(
    UrlUtils.getDefaultServerUrl("mtp-open-service/network-delay/report"),
    listener
) {

    private var appId: String = ""
    private var appName: String = ""
    /**
     * Not settable through setParams, so every report carries this value.
     */
    private var appCode: String = "App_TT"
    private var networkDelay: String = ""
    private var networkType: String = ""
    private var gwDomain: String = "gateway.example"
    private var gwInstanceIp: String = ""
    /**
     * A null ip removes the "ip" key from the body, since JSONObject.put with null deletes the
     * mapping.
     */
    private var ip: String? = ""

    /**
     * This must be called before the body is built; fields left unset go out as empty strings.
     */
    fun setParams(
        appId: String,
        appName: String,
        networkDelay: String,
        networkType: String,
        gwInstanceIp: String,
        ip: String?
    ) {
        this.appId = appId
        this.appName = appName
        this.networkDelay = networkDelay
        this.networkType = networkType
        this.gwInstanceIp = gwInstanceIp
        this.ip = ip
    }

    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("appId", appId)
            put("appName", appName)
            put("appCode", appCode)
            put("networkDelay", networkDelay)
            put("networkType", networkType)
            put("gwDomain", gwDomain)
            // The value sent is the one stored by setParams.
            put("gwInstanceIp", gwInstanceIp)
            put("ip", ip)
        }.toString()
    }

    /**
     * A response that is not a valid JSON object gives null instead of an exception.
     */
    override fun parse(result: String): JSONObject? {
        return try {
            JSONObject(result)
        } catch (e: JSONException) {
            null
        }
    }
}
