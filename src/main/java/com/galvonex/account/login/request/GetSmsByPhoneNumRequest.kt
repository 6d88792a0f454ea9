/*
 * Asks the login service to send a verification code to a phone number through a signed request
 * with method code 1. The only parameter is phone, so the signature from BaseSignRequest covers
 * just that key. The raw response text is mapped onto SmsPhoneResponse with Gson.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.SmsPhoneResponse
import com.galvonex.networksdk.network.Response

class GetSmsByPhoneNumRequest(val phone: String, listener: Response.Listener<SmsPhoneResponse>)
    : BaseSignRequest<SmsPhoneResponse>(1, UrlUtils.getDefaultServerUrl("/login-service/sms/v3/sendVerifyCode"), listener) {

    override fun parse(rawData: String?): SmsPhoneResponse {
        return GsonHelper.getGson().fromJson(rawData, object : TypeToken<SmsPhoneResponse>() {}.type)
    }

    override fun getParams(): MutableMap<String, String>? {
        val mutableMapOf = HashMap<String, String>()
        mutableMapOf["phone"] = phone
        return mutableMapOf
    }

    override fun handleRawResultData() = true
}
