/*
 * Sends the user's choice to hide or show their phone number to the contact service and reports
 * whether the server answered true. The headers are built like those of the hide-phone query.
 */
package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.YzjServices
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

/**
 * needHide = 1 ,隐藏
 * needHide = 0 ,不隐藏
 */
class SetPersonHidePhoneRequest(private val needHide: Int, listener: Response.Listener<Boolean>): PureJSONRequest<Boolean>(UrlUtils.getDefaultServerUrl("/contact-service/user/setPersonHidePhone"), listener) {

    override fun parse(s: String?): Boolean {
        // Only a reply that is exactly "true" counts as success. A null reply, "True" or a reply
        // with surrounding whitespace gives false.
        return s?.equals("true") ?: false
    }

    override fun getHeaders(): MutableMap<String, String>? {
        return super.getHeaders()!!.also {
            it.put("appkey", "eHVudG9uZw")
            (YzjServices.getInstance().getService("runtime") as IRuntimeService?)?.also { service ->
                it.put("signature", service.headerSignature())
            }
        }
    }

    override fun getPureJSON(): String {
        return JSONObject().also {
            // The value goes in as a JSON number, so needHide 1 gives {"hidePhone":1}.
            it.put("hidePhone", needHide)
        }.toString()
    }
}
