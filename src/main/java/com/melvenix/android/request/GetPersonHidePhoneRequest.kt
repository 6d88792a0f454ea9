/*
 * Asks the contact service whether the current user's phone number is hidden and turns the reply
 * into a Boolean. The headers carry an app key and, when the runtime service exists, a signature.
 */
package com.melvenix.android.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.YzjServices
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class GetPersonHidePhoneRequest(listener: Response.Listener<Boolean>) : PureJSONRequest<Boolean>(UrlUtils.getDefaultServerUrl("/contact-service/contact/user/getPersonHidePhone"), listener) {

    override fun parse(s: String?): Boolean {
        // A null reply gives false. Otherwise hidePhone is compared as text, so 1 or "1" gives
        // true and any other value gives false. A missing key makes get throw JSONException.
        return s?.let {
            val result = JSONObject(it)
            result.get("hidePhone").toString() == "1"
        } ?: false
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
        return ""
    }
}
