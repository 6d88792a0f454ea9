/*
 * Gets a single sign-on token for a light app and returns it to the web page together with user
 * and locale details. handle builds a LightAppSsoTokenReq whose listener sends the callback, then
 * enqueues it on NetManager, so the reply arrives asynchronously. A successful body yields SUCCESS
 * with token, timestamp, usercode, username and lang. A null or unsuccessful body, or a network
 * failure, yields FAILED with no data.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.eas.eclite.model.Me
import com.oppo.im.CommUtilsEnv
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.LightAppSsoTokenReq
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class GetSsoTokenOperation : BaseOperation() {

    // 入参：{}

    override fun handle() {
        val req =
            LightAppSsoTokenReq(object :
                Response.Listener<LightAppSsoTokenReq.SsoTokenOppoResponseBody>() {
                override fun onSuccess(body: LightAppSsoTokenReq.SsoTokenOppoResponseBody?) {
                    // A null body and a body with success false both fall into the else branch,
                    // which logs the code (null when the body is null).
                    if (body != null && body.success) {
                        val ssoToken = body.data.ssoToken
                        YZJLog.error("im-web", "ssoToken received")
                        val result = JSONObject()
                        try {
                            // putOpt skips null values, so a null token or user field is left out
                            // of the result rather than sent as null.
                            result.putOpt("token", ssoToken)
                            // The timestamp is the current epoch time in milliseconds, sent as a
                            // string.
                            result.putOpt("timestamp", System.currentTimeMillis().toString())
                            result.putOpt("usercode", Me.get().jobNo)
                            result.putOpt("username", Me.get().userName)
                            result.putOpt("lang", CommUtilsEnv.getLocalLang())
                        } catch (e: JSONException) {

                        }
                        // SUCCESS is sent even if building the object threw, carrying whatever
                        // fields were added before the exception.
                        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
                    } else {
                        YZJLog.error("im-web", "ssoToken = ${body?.code}")
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                    }
                }

                override fun onFail(e: NetworkException?) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            })
        // enqueue returns at once; handle sends no callback itself and leaves the reply to the
        // listener.
        NetManager.getInstance().enqueue(req)
    }
}
