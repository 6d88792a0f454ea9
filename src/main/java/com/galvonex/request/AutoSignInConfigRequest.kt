/*
 * Queries the auto sign-in configuration for an employee number. It sends empNo as JSON with a
 * fixed appkey header and a signature header from EnvConfig. parse accepts only a "message" object
 * whose code is 200. It then reads enabled, empNo, intervalTime and the windows array from "data"
 * and builds SignInConfigData. Every other case, including malformed JSON, gives null.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.checkin.data.SignInConfigData
import com.galvonex.checkin.data.TimeWindow
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * description ：自主打卡配置查询
 */
class AutoSignInConfigRequest(
    val empNo: String,
    listener: Response.Listener<SignInConfigData>? = null
) :
    PureJSONRequest<SignInConfigData>(
        UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/auto-config"), listener
    ) {

    override fun parse(json: String?): SignInConfigData? {

        if (json.isNullOrEmpty()) {
            return null
        }
        try {
            // 安全解析：message
            val messageObj = JSONObject(json).optJSONObject("message") ?: return null
            // A missing code defaults to -1, so only an explicit 200 passes.
            if (messageObj.optInt("code", -1) != 200) {
                return null
            }
            // 安全解析：data
            val dataObj = messageObj.optJSONObject("data") ?: return null
            // Missing fields default to enabled 0 and empty strings.
            val enabled = dataObj.optInt("enabled", 0)
            // This is the server's empNo, which can differ from the request's empNo.
            val responseEmpNo = dataObj.optString("empNo", "")
            val intervalTime = dataObj.optString("intervalTime", "")

            // 安全解析：windows
            val windowList = mutableListOf<TimeWindow>()
            val windowsArray = dataObj.optJSONArray("windows")
            windowsArray?.let { array ->
                for (i in 0 until array.length()) {
                    // An element that is not an object throws here, and the catch below turns the
                    // whole result into null instead of skipping that element.
                    val windowObj = array.getJSONObject(i)
                    val start = windowObj.optString("start", "")
                    val end = windowObj.optString("end", "")
                    val type = windowObj.optString("type", "")
                    // A window lacking start, end or type is dropped; for example, one with
                    // "end":"" is skipped.
                    if (start.isNotEmpty() && end.isNotEmpty() && type.isNotEmpty()) {
                        windowList.add(TimeWindow(start, end, type))
                    }
                }
            }

            return SignInConfigData(
                enabled = enabled,
                empNo = responseEmpNo,
                intervalTime = intervalTime,
                windows = windowList
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }



    /**
     * Uses the same method value, 0, as CheckSignInPermissionRequest.
     */
    override fun getMethod(): Int {
        return 0
    }

    public override fun getHeaders(): Map<String, String>? {
        // The map from the superclass is modified in place, and these two keys replace any
        // same-named entries.
        val header = super.getHeaders()
        header["appkey"] = "eHVudG9uZw"
        header["signature"] = EnvConfig.getHeaderSignature2()
        return header
    }

    override fun getPureJSON(): String {
        val jsonBody = JSONObject()
        jsonBody.put("empNo", empNo)
        return jsonBody.toString()
    }
}
