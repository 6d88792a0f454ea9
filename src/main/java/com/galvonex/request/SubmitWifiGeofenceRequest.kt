/*
 * Submits nearby Wi-Fi scan results for a geofence to the submit-wifis endpoint. getPureJSON
 * writes the user, the fence ids, the address and the coordinates, then rebuilds wifiInfoList as
 * an array of objects with exactly four keys. getHeaders adds the app key and signature, and parse
 * returns the response text unchanged.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class SubmitWifiGeofenceRequest : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/submit-wifis"),
    null
) {
    /**
     * 地理围栏id
     */
    var fenceId: String? = ""

    /**
     * 当前位置围栏id
     */
    var currentFenceId: String? = ""

    /**
     * 用户编码
     */
    var userCode = ""

    /**
     * 纬度
     */
    var latitude = 0.0

    /**
     * 经度
     */
    var longitude = 0.0


    /**
     * 地址描述
     */
    var centerAddress = ""

    /**
     * 附近WiFi信息列表，每项含 ssid、bssid、level、frequency
     */
    var wifiInfoList: List<Map<String, Any>> = emptyList()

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
        jsonObject.put("userCode", userCode)
        // A null fenceId or currentFenceId removes the key rather than writing null.
        jsonObject.put("fenceId", fenceId)
        jsonObject.put("centerAddress", centerAddress)
        jsonObject.put("currentFenceId", currentFenceId)
        jsonObject.put("latitude", latitude)
        jsonObject.put("longitude", longitude)
        val jsonArray = JSONArray()
        // Missing map entries get defaults so each object keeps all four keys. For example, a map
        // holding only ssid "Office" becomes {"ssid":"Office","bssid":"","level":0,"frequency":0}.
        // Any other keys in the map are dropped.
        wifiInfoList.forEach {
            val jObject = JSONObject()
            jObject.put("ssid", it["ssid"] ?: "")
            jObject.put("bssid", it["bssid"] ?: "")
            jObject.put("level", it["level"] ?: 0)
            jObject.put("frequency", it["frequency"] ?: 0)
            jsonArray.put(jObject)
        }
        // An empty list still produces "wifiInfoList": [].
        jsonObject.put("wifiInfoList", jsonArray)
        return jsonObject.toString()
    }


    override fun parse(json: String?): String? {
        return json
    }

}
