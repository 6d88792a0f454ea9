/*
 * Fetches geofence points for a list of employee numbers and a months value from the sign-in
 * geofence endpoint. Callers set empNoList and months before sending. getPureJSON turns those two
 * fields into the JSON body, getHeaders adds the app key and signature, and parse maps the
 * response's message.data array to GeofencePoint objects. A missing, empty or malformed response
 * gives an empty list, never null.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.checkin.data.GeofencePoint
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

class SignInGeofenceRequest : PureJSONRequest<List<GeofencePoint>>(
    UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/geofence"),
    null
) {
    var empNoList: List<String> = emptyList()
    var months = ""

    /**
     * Any exception, such as a data element that is not a JSON object, throws away the points
     * already read and falls through to the empty list at the end.
     */
    override fun parse(json: String?): List<GeofencePoint>? {
        if (json.isNullOrEmpty()) {
            return emptyList()
        }
        try {
            val jsonObject = JSONObject(json)
            val data =
                jsonObject.optJSONObject("message")
                    ?: return emptyList()
            val dataArray = data.optJSONArray("data")
                ?: return emptyList()
            val geofences = mutableListOf<GeofencePoint>()
            for (i in 0 until dataArray.length()) {
                val jsonData = dataArray.getJSONObject(i)
                val empNo = jsonData.optString("empNo", "")
                // Coordinates are read as strings and then parsed, so both "31.2" and 31.2 give
                // 31.2, while a missing or non-numeric value becomes 0.0.
                val latitude =
                  jsonData.optString("latitude", "0.0").toDoubleOrNull() ?: 0.0
                val longitude =
                    jsonData.optString("longitude", "0.0").toDoubleOrNull() ?: 0.0
                val radius = jsonData.optInt("radius", 0).toFloat()
                val innerRadius = jsonData.optInt("innerRadius", 0).toFloat()
                // The location id arrives as an int and is kept as text, so 12 becomes "12" and a
                // missing id becomes "0".
                val locId = jsonData.optInt("locId", 0).toString()
                geofences.add(GeofencePoint(empNo, locId, latitude, longitude, innerRadius, radius))
            }
            return geofences
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return emptyList()
    }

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
        val empNoArray = JSONArray()
        empNoList.forEach(empNoArray::put)
        jsonObject.put("empNoList", empNoArray)
        jsonObject.put("months", months)
        return jsonObject.toString()
    }
}
