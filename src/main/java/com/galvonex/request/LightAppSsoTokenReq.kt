/*
 * Requests a single sign-on token for the current user. The request sends the user's jobNo as its
 * only parameter to the URL chosen by getSsoTokenUrl. parse reads the JSON envelope (message,
 * head, status, body) with Gson and hands only its responseBody to the listener. The nested
 * classes give the shape of that envelope.
 */
package com.galvonex.request

import com.google.gson.reflect.TypeToken
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import java.util.HashMap

class LightAppSsoTokenReq(
    listener: Response.Listener<LightAppSsoTokenReq.SsoTokenOppoResponseBody>
) : Request<LightAppSsoTokenReq.SsoTokenOppoResponseBody>(1, getSsoTokenUrl(), listener) {

    data class ResponseHead(val appVersion: String, val configVersion: String, val validateTime: Int)
    class Throwable {}
    data class SsoTokenOppoResponse(
        val message: String,
        val responseBody: SsoTokenOppoResponseBody,
        val responseHead: ResponseHead,
        val status: String
    )

    data class SsoTokenOppoResponseBody(
        val code: String,
        val data: Data,
        val message: String,
        val success: Boolean,
        val throwable: Throwable
    )

    class Data(val ssoToken: String)

    override fun parse(result: String?): SsoTokenOppoResponseBody? {
        return GsonHelper.getGson().fromJson<SsoTokenOppoResponse>(
            result,
            object : TypeToken<SsoTokenOppoResponse>() {}.type
        ).responseBody
    }

    override fun getParams(): MutableMap<String, String>? {
        return HashMap<String, String>().apply {
            // jobNo is read from Me.get() each time getParams runs, so it reflects the user at
            // that point, not at construction.
            this["jobNo"] = Me.get().jobNo
        }
    }

    override fun handleRawResultData(): Boolean {
        return true
    }
}
