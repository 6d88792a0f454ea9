/*
 * Posts a signed JSON body that changes the password for a job number, to a v3 or v2 reset address
 * picked from the app's package name. The new and old passwords each go through AESUtils.encrypt
 * together with jobNo, and the reply body is read by Gson into BaseOppoResponse.
 */
package com.galvonex.account.login.request

import com.melvenix.android.util.UrlUtils
import com.galvonex.core.YzjFoundationEnv
import com.google.gson.reflect.TypeToken
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.dornemex.eas.eclite.ui.utils.AESUtils
import com.galvonex.networksdk.network.Response
import org.json.JSONObject

/**
 * 重置密码
 */
val resetPwdUrl: String get() {
    val packageName = YzjFoundationEnv.getApplication().packageName
    // Only com.ocrm.im or an empty package name selects the v3 path; every other package uses v2.
    if ("com.ocrm.im" == packageName || "" == packageName) {
        return UrlUtils.getDefaultServerUrl("/sso-service/user/v3/psw/reset")
    } else {
        return UrlUtils.getDefaultServerUrl("/sso-service/user/v2/psw/reset")
    }
}

class OppoResetPwdRequest(
        val jobNo: String,
        val newPwd: String,
        val oldPwd: String,
        listener: Response.Listener<BaseOppoResponse>)
    : BaseSignPureJSONRequest<BaseOppoResponse>(resetPwdUrl, listener) {

    override fun handleRawResultData() = true

    override fun parse(rawData: String?): BaseOppoResponse = GsonHelper.getGson().fromJson(rawData, object : TypeToken<BaseOppoResponse>() {}.type)

    /**
     * Both passwords are sent encrypted with jobNo, as OppoForgetPwdRequest sends its password.
     */
    override fun getPureJSON() = JSONObject().apply {
        put("jobNo", jobNo)
        put("password", AESUtils.encrypt(jobNo, newPwd))
        put("oldPassword", AESUtils.encrypt(jobNo, oldPwd))
    }.let {
        it.toString()
    }
}
