/*
 * Sends a taxi order's status to the taxi-help process endpoint, with an optional listener for the
 * raw reply text. getPureJSON writes the five order fields, getHeaders adds the app key and
 * signature, and parse returns the response unchanged.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class TaxiHelpRequest(listener: Response.Listener<String>? = null) : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/mtp-open-service/taxi-help/process"),listener
) {
    /**
     * 订单号
     */
    var orderNum: String? = ""

    /**
     * 车的牌号
     */
    var plate: String? = ""

    /**
     * 距离
     */
    var distance: Int? = -1

    /**
     * 时间
     */
    var time: Int? = -1

    /**
     * 状态
     */
    var state: String? = ""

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
        jsonObject.put("orderNum", orderNum)
        jsonObject.put("plate", plate)
        // distance and time default to -1 and are sent as -1 unless set. A null in any of the five
        // fields removes that key from the body rather than writing null.
        jsonObject.put("distance", distance)
        jsonObject.put("time", time)
        jsonObject.put("state", state)
        return jsonObject.toString()
    }


    override fun parse(json: String?): String? {
        return json
    }

}
