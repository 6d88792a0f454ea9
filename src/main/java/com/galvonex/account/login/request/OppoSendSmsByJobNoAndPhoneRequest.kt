/*
 * Asks the server to send an SMS code for a job number and phone number, through a signed request
 * built with method argument 1, to a v3 or v2 address picked from the package name. getParams
 * supplies the jobno and phone parameters, and the reply body is read by Gson into
 * BaseOppoResponse.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv
import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.galvonex.networksdk.network.Response

/**
 * 通过工号和手机号发送验证码请求
 */
val sendSmsByJobNoAndPhoneUrl: String get() {
    val packageName = YzjFoundationEnv.getApplication().packageName
    // Same package check as the other requests: com.ocrm.im or an empty name picks v3, anything
    // else v2.
    if ("com.ocrm.im" == packageName || "" == packageName) {
        return UrlUtils.getDefaultServerUrl("/sso-service/sms/v3/send/jobno")
    } else {
        return UrlUtils.getDefaultServerUrl("/sso-service/sms/v2/send/jobno")
    }
}

class OppoSendSmsByJobNoAndPhoneRequest(val jobNo: String, val phone: String, listener: Response.Listener<BaseOppoResponse>) : BaseSignRequest<BaseOppoResponse>(1, sendSmsByJobNoAndPhoneUrl, listener) {

    override fun parse(json: String?): BaseOppoResponse? {
        return GsonHelper.getGson().fromJson(json, object : TypeToken<BaseOppoResponse>() {}.type)
    }

    override fun handleRawResultData(): Boolean {
        return true
    }

    override fun getParams(): Map<String, String>? {
        val map: MutableMap<String, String> = HashMap()
        map["jobno"] = jobNo
        map["phone"] = phone
        return map
    }
}
