/*
 * Posts a url and an optional appId as a JSON body to the error-access url-track endpoint, and
 * turns the JSON reply into a Result holding url, appId and appAdmin. Both parse and getPureJSON
 * print any JSONException and return null instead of throwing.
 */
package com.galvonex.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONException
import org.json.JSONObject

class MtpErrorAccessUrlTrace(private val url: String, private val appId: String? = null, listener: Response.Listener<Result?>? = null) :
        PureJSONRequest<MtpErrorAccessUrlTrace.Result>(UrlUtils.getDefaultServerUrl("/mtp-open-service/error/access/url-track")
                , listener) {
    /**
     * Only appAdmin can be read from outside; url and appId still count in equals and toString.
     */
    data class Result(private val url: String? = null, private val appId: String? = null, val appAdmin: String? = null)

    override fun parse(s: String?): Result? {
        if (s.isNullOrEmpty()) {
            return null
        }

        return try {
            val jsonObject = JSONObject(s)
            // Keys missing from the reply become empty strings, not null.
            Result(jsonObject.optString("url", ""),
                    jsonObject.optString("appId", ""),
                    jsonObject.optString("appAdmin", ""))
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }

    override fun getPureJSON(): String? {
        return try {
            JSONObject().run {
                put("url", url)
                put("appId", appId)
                toString()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
