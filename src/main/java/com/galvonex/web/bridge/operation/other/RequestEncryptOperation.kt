/*
 * Encrypts the page's "data" argument for a web app. It first fetches an SSO token over the
 * network, then wraps the token, the current time and the message into a bean, serializes it to
 * JSON, DES-encrypts it and replies with {"data": ciphertext}. A network error, an unsuccessful
 * response and an encryption error each end in a FAILED callback.
 */
package com.galvonex.web.bridge.operation.other

import com.alibaba.fastjson.JSON
import com.oppo.im.encrypt.EncryptDESUtil
import com.oppo.im.encrypt.EncryptTools
import com.galvonex.func.jsbridge.bean.ReqEncryptMoBean
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.LightAppSsoTokenReq
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class RequestEncryptOperation : BaseOperation() {
    override fun handle() {
        val req = LightAppSsoTokenReq(object :
            com.galvonex.networksdk.network.Response.Listener<LightAppSsoTokenReq.SsoTokenOppoResponseBody>() {
            override fun onSuccess(response: LightAppSsoTokenReq.SsoTokenOppoResponseBody) {
                if (response.success && response.data != null) {
                    val ssoToken = response.data.ssoToken
                    YZJLog.debug("im-web", "ssoToken received")
                    // model.args is read when the token response arrives, not when the request is
                    // queued.
                    val data = buildEncryptedBody(model.args, ssoToken)
                    // buildEncryptedBody signals any error with an empty string, so emptiness is
                    // the failure test.
                    if (data.isEmpty()) {
                        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                        return
                    }
                    webJSCallHandler.sendCallback(
                        model,
                        JSCallbackCode.SUCCESS,
                        dataText = data
                    )
                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            }

            override fun onFail(exception: NetworkException) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            }

        })
        // The reply is sent only from the listener, so handle returns before the page gets an
        // answer.
        NetManager.getInstance().enqueue(req)

    }

    /**
     * 加密数据
     */
    private fun buildEncryptedBody(params: JSONObject?, token: String?): String {
        try {
            val oppoRequestBody = ReqEncryptMoBean()
            oppoRequestBody.token = token
            // Timestamp is epoch milliseconds as a string, e.g. "1700000000000".
            oppoRequestBody.timestamp = System.currentTimeMillis().toString()
            // getString throws if "data" is missing, landing in the catch and returning ""; null
            // params leave message null.
            oppoRequestBody.message = params?.getString("data")
            val encrData = EncryptDESUtil.encryptDES(
                JSON.toJSONString(oppoRequestBody),
                EncryptTools.ENCRYPT_CODE
            )
            val jsonObject = com.alibaba.fastjson.JSONObject()
            jsonObject["data"] = encrData
            return jsonObject.toJSONString()
        } catch (e: Exception) {
            YZJLog.debug("im-web", "buildEncryptedBody failed: " + e.message)
            return ""
        }
    }

}
