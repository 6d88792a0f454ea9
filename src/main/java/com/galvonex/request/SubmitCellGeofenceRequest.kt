/*
 * Submits cell-tower data for a geofence to the submit-cells endpoint. Callers fill the fields.
 * getPureJSON writes all seven fields into one flat JSON object, getHeaders adds the app key and
 * signature, and parse returns the response text as it is.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class SubmitCellGeofenceRequest : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/submit-cells"),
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
     * 基站信息列表
     */
    var cellInfoList: String? = ""

    /**
     * 地址描述
     */
    var centerAddress = ""

    /**
     * 纬度
     */
    var latitude = 0.0

    /**
     * 经度
     */
    var longitude = 0.0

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
        // In org.json, putting a null value removes the key, so a null fenceId, currentFenceId or
        // cellInfoList is left out of the body rather than sent as null.
        jsonObject.put("fenceId", fenceId)
        jsonObject.put("centerAddress", centerAddress)
        jsonObject.put("currentFenceId", currentFenceId)
        jsonObject.put("latitude", latitude)
        jsonObject.put("longitude", longitude)
        // cellInfoList is already a string, so it goes in as a JSON string value, not as a nested
        // array.
        jsonObject.put("cellInfoList", cellInfoList)
        return jsonObject.toString()
    }


    override fun parse(json: String?): String? {
        return json
    }

}
