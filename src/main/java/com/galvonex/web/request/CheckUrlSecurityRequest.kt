/*
 * Posts an app id, a URL and the invalidType flag as a JSON body to the URL security check
 * endpoint on the default server, and passes the raw response text to the listener.
 */
package com.galvonex.web.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class CheckUrlSecurityRequest(listener: Response.Listener<String>?) : PureJSONRequest<String>(
    UrlUtils.getDefaultServerUrl("mtp-open-service/url-security/check"),
    listener
) {

    private var appId: String? = ""
    private var invalidType: Boolean = false
    private var url: String? = ""

    /**
     * If this is not called before the body is built, appId and url are sent as empty strings; a
     * null value drops that key, because JSONObject.put removes the key when given null.
     */
    fun setParams(appId: String?, url: String?, invalidType: Boolean) {
        this.appId = appId
        this.url = url
        this.invalidType = invalidType
    }

    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("appId", appId)
            put("url", url)
            put("invalidType", invalidType)
        }.toString()
    }

    override fun parse(result: String?) = result
}
