/*
 * Builds the body of a login by verification code from fields the caller sets before sending;
 * getPureJSON turns them into one JSON string. The constructor is internal, so only this module
 * can create one.
 */
package com.galvonex.account.login.request

import android.text.TextUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.language.AppLanguageManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.utils.HttpUtil
import org.json.JSONException
import org.json.JSONObject

class LoginByVerifyCodeRequest internal constructor(
        listener: Response.Listener<BaseLoginRequest.Result>?
) : BaseLoginRequest(UrlUtils.getDefaultServerUrl("/openaccess/user/loginByVerifyCode"), listener) {


    /**
     * All fields start null and are read only when getPureJSON runs, so they must be set before
     * the request asks for its JSON.
     */
    var eid: String? = null
    var userName: String? = null
    var verifyCode: String? = null
    var appClientId: String? = null
    var deviceId: String? = null
    var deviceType: String? = null
    var accountType: String? = null

    @Throws(JSONException::class)
    override fun getPureJSON(): String {
        val jsonObject = JSONObject()
        // org.json's put removes the key for a null value, so an unset field is left out of the
        // JSON, while an empty string is still sent.
        jsonObject.put("eid", eid)
        jsonObject.put("userName", userName)
        jsonObject.put("verifyCode", verifyCode)
        jsonObject.put("appClientId", appClientId)
        jsonObject.put("deviceId", deviceId)
        jsonObject.put("deviceType", deviceType)
        // accountType, unlike the others, is also dropped when it is empty.
        if (!TextUtils.isEmpty(accountType)) {
            jsonObject.put("accountType", accountType)
        }
        // Example: a user agent of UA and a language tag of en give ua = "UA;lang:en;".
        jsonObject.put("ua", HttpUtil.getUserAgent() + ";" + "lang:" + AppLanguageManager.getLanguageTag() + ";")
        return jsonObject.toString()
    }
}
