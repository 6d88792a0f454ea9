/*
 * Requests the sign-in configuration for one employee number. It sends empNo as JSON with extra
 * appkey and signature headers, and turns the reply into SignInConfigData. Parsing walks into
 * message, checks that code is 200, then reads data and its windows. Any missing level, any other
 * code or any exception yields null for the listener.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.checkin.data.SignInConfigData
import com.galvonex.checkin.data.TimeWindow
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class SignInConfigRequest(val empNo: String,listener: Response.Listener<SignInConfigData?>? = null)
    : PureJSONRequest<SignInConfigData?>(UrlUtils.getDefaultServerUrl("/mtp-open-service/sign-in/config"),listener) {
    
    override fun getPureJSON(): String {
        return JSONObject().run {
            put("empNo", empNo)
            toString()
        }
    }

    override fun getMethod(): Int = 0
    
    override fun getHeaders(): Map<String, String>? {
        // Adds to the map the base request returns, so that map must be non-null and mutable.
        return super.getHeaders()!!.apply {
            put("appkey","eHVudG9uZw")
            put("signature", EnvConfig.getHeaderSignature2())
        }
    }
    
    override fun parse(s: String?): SignInConfigData? {
        if (s.isNullOrEmpty()){
            return null
        }
        return try {
            val messageObj = JSONObject(s).optJSONObject("message") ?: return null
            val code = messageObj.optInt("code", -1)
            if (code != 200){
                return null
            }
            val dataObj = messageObj.optJSONObject("data") ?: return null
            // Missing fields default to enabled 0 and empty strings rather than failing the parse.
            val enabled = dataObj.optInt("enabled", 0)
            val empNo = dataObj.optString("empNo", "")
            val intervalTime = dataObj.optString("intervalTime", "")
            val windows = dataObj.optJSONArray("windows")
            val winList = mutableListOf<TimeWindow>()
            // A missing windows array gives a range of 0 until 0, so the loop body and its !! run
            // only when windows exists.
            for (i in 0 until (windows?.length() ?: 0)){
                val e = windows!!.getJSONObject(i)
                val start = e.optString("start", "")
                val end = e.optString("end", "")
                val type = e.optString("type", "")
                // Incomplete windows are dropped: {"start":"08:00","end":"09:00","type":""} adds
                // nothing, and the rest of the list is still built.
                if (start.isNotEmpty() && end.isNotEmpty() && type.isNotEmpty()){
                    winList.add(TimeWindow(start, end, type))
                }
            }
            SignInConfigData(enabled, empNo, intervalTime, winList)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
