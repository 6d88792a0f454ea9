/*
 * Describes the request for the current user's webview banner info on the default server, always
 * sent with appCode set to App_ORT.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import org.json.JSONException
import org.json.JSONObject

class GetUserBannerInfoReq(listener: Response.Listener<JSONObject>?) :
    Request<JSONObject>(0, UrlUtils.getDefaultServerUrl("/portal-service/webview-banner/info/user-banner"), listener) {

    @Throws(ParseException::class)
    override fun parse(result: String): JSONObject? {
        // A body that is not valid JSON yields null instead of a ParseException, because the
        // JSONException is swallowed here.
        try {
            return JSONObject(result)
        } catch (e: JSONException) {
        }
        return null
    }

    override fun getParams(): MutableMap<String, String> {
        val map = HashMap<String, String>(1)
        map["appCode"] = "App_ORT"
        return map
    }
}
