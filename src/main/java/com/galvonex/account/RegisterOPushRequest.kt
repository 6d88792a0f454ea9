/*
 * Sends this device's push token to the server's device-token submit path as a raw JSON body,
 * together with the product id and device id. The request adds a fixed appkey header and a
 * signature header, and the response body comes back as an unparsed string.
 */
package com.galvonex.account

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.galvonex.utils.DeviceIDManager
import org.json.JSONException
import org.json.JSONObject

/**
 * Oppo推送获取的token 注册请求
 */
class RegisterOPushRequest(listener: Response.Listener<String>? = null) :
    PureJSONRequest<String>(
        UrlUtils.getDefaultServerUrl("/mtp-open-service/device-token/submit"),
        listener
    ) {
    /**
     * Read when the JSON body is built, so assign it before the request is sent.
     */
    var deviceToken: String? = ""


    override fun getHeaders(): MutableMap<String, String>? {
        // Adds appkey and signature to the header map that the base request returns.
        val headers = super.getHeaders()!!
        headers["appkey"] = "eHVudG9uZw"
        headers["signature"] = EnvConfig.getHeaderSignature2()
        return headers
    }

    override fun getParams(): MutableMap<String, String>? {
        return super.getParams()
    }

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val mJsonTopicObject = JSONObject()
        mJsonTopicObject.put("deviceToken", deviceToken)
        mJsonTopicObject.put("appClientId", EnvConfig.getProductId())
        mJsonTopicObject.put("deviceId", DeviceIDManager.getInstance().fetchDeviceId())
        return mJsonTopicObject.toString()
    }

    /**
     * Returns the raw body unchanged.
     */
    override fun parse(body: String?): String? {
        return body
    }

}
