/*
 * Answers a web bridge request for a user ticket plus a profile of the signed-in user. handle
 * builds a UserTicketGenerateReq tagged with the page's app id and queues it on NetManager. On
 * success the returned ticket and the JSON from getUserInfo go back as one SUCCESS payload; on a
 * network failure only FAILED is sent.
 */
package com.galvonex.web.bridge.operation.data

import android.text.TextUtils
import com.melvenix.android.data.prefs.UserPrefs
import com.dornemex.eas.eclite.model.Me
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.UserTicketGenerateReq
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.helper.WebLogHelper
import org.json.JSONException
import org.json.JSONObject

class BridgeConfigOperation : BaseOperation() {

    /**
     * Reads the current user from Me and UserPrefs; email is always written, while each other
     * field is added only when non-empty, so the page must treat those keys as optional.
     */
    private fun getUserInfo(): JSONObject {
        val userinfo = JSONObject()
        userinfo.put("email", Me.get().email)
        if (Me.get().open_eid.isNotEmpty())
            userinfo.put("eid", Me.get().open_eid)
        if (Me.get().open_bizId.isNotEmpty())
            userinfo.put("bizId", Me.get().open_bizId)
        if (Me.get().name.isNotEmpty())
            userinfo.put("name", Me.get().name)
        if (Me.get().photoUrl.isNotEmpty())
            userinfo.put("photoUrl", Me.get().photoUrl)
        if (Me.get().open_gender.isNotEmpty())
            userinfo.put("gender", Me.get().open_gender)
        if (Me.get().oId.isNotEmpty())
            userinfo.put("openId", Me.get().oId)
        if (!TextUtils.isEmpty(UserPrefs.getNetworkId())) {
            userinfo.put("wbnetworkid", UserPrefs.getNetworkId())
        }
        if (!TextUtils.isEmpty(UserPrefs.getWbUserId())) {
            userinfo.put("wbuserid", UserPrefs.getWbUserId())
        }
        if (!TextUtils.isEmpty(Me.get().currentCompanyName)) {
            userinfo.put("companyName", Me.get().currentCompanyName)
        }
        return userinfo
    }

    override fun handle() {
        val request = UserTicketGenerateReq(object : Response.Listener<String>() {
            override fun onSuccess(s: String?) {
                val jsonObject = JSONObject()
                try {
                    // A null ticket leaves the key out, since JSONObject.put with null removes it.
                    jsonObject.put("ticket", s)
                    jsonObject.put("userinfo", getUserInfo())
                } catch (e: JSONException) {
                    val model = webJSCallHandler.webContext.viewModel
                    WebLogHelper.logWarnWithSubTag("im-web", model?.appId4, e.toString())
                }
                webJSCallHandler.sendCallback(
                    this@BridgeConfigOperation.model,
                    JSCallbackCode.SUCCESS, null, null, jsonObject
                )
            }

            override fun onFail(e: NetworkException) {
                webJSCallHandler.sendCallback(
                    this@BridgeConfigOperation.model,
                    JSCallbackCode.FAILED
                )
            }
        })
        // Without a view model the request is sent with an empty app id.
        request.setAppid(webJSCallHandler.webContext.viewModel?.appId4 ?: "")
        NetManager.getInstance().enqueue(request)
    }
}
