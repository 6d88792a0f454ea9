package com.galvonex.web.bridge.operation

import com.melvenix.android.util.Utils
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.LightAppAccessReq
import com.galvonex.web.bridge.callback.JSCallbackCode
import org.json.JSONObject

/**
 * mtp.test：与 tth5 的 TestOperation 相同，申请轻应用访问并把结果 URL 的 "ticket" 参数回给页面。
 * WebJSCallHandler 照常派发它，但向 WebView 报告为未处理。
 */
class TestOperation : BaseOperation() {
    override fun handle() {
        val request = LightAppAccessReq(object : Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
            override fun onSuccess(result: LightAppAccessReq.LightAppAccessParam?) {
                // A null ticket is left out, and the page receives an empty object.
                val ticketJson = JSONObject()
                ticketJson.putOpt("ticket", Utils.getUrlQueryParameter(result?.url, "ticket"))
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = ticketJson)
            }

            override fun onFail(netEx: NetworkException) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, netEx.errorMessage)
            }
        })
        request.appid = "YOUR_APP_ID"
        NetManager.getInstance().enqueue(request)
    }
}
