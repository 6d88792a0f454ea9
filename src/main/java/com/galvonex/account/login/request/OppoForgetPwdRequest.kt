/*
 * Resets a password through a signed JSON request to the URL from getForgetPwdUrl(). The JSON
 * holds the job number, code and phone as given, with the new password run through
 * AESUtils.encrypt together with the job number. BaseSignPureJSONRequest uses this same JSON for
 * both the parameters and the signed headers.
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.dornemex.eas.eclite.ui.utils.AESUtils
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

class OppoForgetPwdRequest(
        val jobNo: String,
        val code: String,
        val phone: String,
        val pwd: String,
        listener: Response.Listener<BaseOppoResponse>)
    : BaseSignPureJSONRequest<BaseOppoResponse>(getForgetPwdUrl(), listener) {

    override fun handleRawResultData() = true

    override fun parse(rawData: String?): BaseOppoResponse = GsonHelper.getGson().fromJson(rawData, object : TypeToken<BaseOppoResponse>() {}.type)

    override fun getPureJSON() = JSONObject().apply {
        // Unlike the bind-phone request, the job number goes in plain and the password is the
        // encrypted value.
        put("password", AESUtils.encrypt(jobNo, pwd))
        put("jobNo", jobNo)
        put("code", code)
        put("phone", phone)
    }.let {
        it.toString()
    }
}
