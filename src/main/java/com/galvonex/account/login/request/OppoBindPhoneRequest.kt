/*
 * Binds a phone number to a job number through a signed JSON request. The JSON carries the code,
 * the device id, the area code, the job number passed through AESUtils.encrypt together with the
 * code, the phone, and a stored value looked up by job number. The base class turns that JSON into
 * signed headers, and getHeaders then adds a fixed app key and a signature from EnvConfig. The
 * class is open and takes an explicit URL, and the secondary constructor defaults the URL to
 * getBindPhoneUrl().
 */
package com.galvonex.account.login.request

import com.google.gson.reflect.TypeToken
import com.melvenix.android.data.prefs.compat.UserPrefsCompat
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.galvonex.account.domain.BaseOppoResponse
import com.dornemex.eas.eclite.ui.utils.AESUtils
import com.galvonex.config.EnvConfig
import com.galvonex.networksdk.network.Response
import com.galvonex.utils.DeviceIDManager
import org.json.JSONObject

open class OppoBindPhoneRequest(
        val code: String, val jobNo: String,
        val phone: String, val mobileAreaCode: String,
        listener: Response.Listener<BaseOppoResponse>, url: String)
    : BaseSignPureJSONRequest<BaseOppoResponse>(url, listener) {

    /**
     * getBindPhoneUrl() is evaluated once, when the object is built.
     */
    constructor(code: String, jobNo: String, phone: String, mobileAreaCode: String,
                listener: Response.Listener<BaseOppoResponse>)
            : this(code, jobNo, phone, mobileAreaCode, listener, getBindPhoneUrl())

    override fun getPureJSON() = JSONObject().apply {
        put("code", code)
        put("deviceId", DeviceIDManager.getInstance().fetchDeviceId())
        // An area code of 86 is sent as +86. One that already starts with + would get a second
        // one.
        put("mobileAreaCode", "+$mobileAreaCode")
        put("jobNo", AESUtils.encrypt(code, jobNo))
        put("phone", phone)
        put("password", UserPrefsCompat.getShellValue(jobNo))
    }.let {
        it.toString()
    }

    override fun handleRawResultData() = true

    override fun parse(rawData: String?): BaseOppoResponse? = GsonHelper.getGson().fromJson(rawData, object : TypeToken<BaseOppoResponse>() {}.type)

    override fun getHeaders(): MutableMap<String, String> {
        // These two entries are put after the signed headers, so they replace any same-named
        // entries coming from the base class.
        return super.getHeaders().apply {
            put("appkey", "eHVudG9uZw")
            val url = EnvConfig.getHeaderSignature2()
            put("signature", url)
        }
    }
}
