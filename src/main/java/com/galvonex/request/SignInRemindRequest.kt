/*
 * Sends one track id to the sign-in remind endpoint as {"outTrackId": ...} with the app key and
 * signature headers, and returns the response text unchanged.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class SignInRemindRequest : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/remind"),
    null
) {
    /**
     * 打卡轨迹id
     */
    var outTrackId: String = ""

    override fun getHeaders(): MutableMap<String, String>? {
        return super.getHeaders()!!.apply {
            put("appkey", "eHVudG9uZw")
            //使用header2签名算法。
            put("signature", EnvConfig.getHeaderSignature2())
        }
    }

    override fun getParams(): MutableMap<String, String>? {
        return super.getParams()
    }

    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        // An unset id is sent as an empty string, not omitted.
        jsonObject.put("outTrackId", outTrackId)

        return jsonObject.toString()
    }


    override fun parse(json: String?): String? {
        return json
    }

}
