package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * Signs in to the screen watermark service; the result is the token that the object requests
 * carry.
 */
class WaterMarkLoginRequest(listener: Response.Listener<String>?) : PureJSONRequest<String>(UrlUtils.getDefaultServerUrl("/mtp-open-service/watermark/login"), listener) {

    fun setParams(account: String?, password: String?) {
        this.account = account
        this.password = password
    }

    /**
     * Returns the trimmed body, or an empty string for null.
     */
    override fun parse(s: String?): String {
        return s?.trim() ?: ""
    }

    override fun getPureJSON(): String {
        return JSONObject().also {
            it.put("account", account)
            it.put("password", password)
        }.toString()
    }

    private var account: String? = null
    private var password: String? = null

}
