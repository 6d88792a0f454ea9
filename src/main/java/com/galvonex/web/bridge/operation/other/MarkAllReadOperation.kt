/*
 * Asks the server to clear unread state by queuing a ClearPunreadRequest on NetManager, then
 * reports the outcome to the web page. On success the response body is ignored; on failure the
 * network exception's error message is forwarded with the FAILED code.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.ClearPunreadRequest
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MarkAllReadOperation : BaseOperation() {
    override fun handle() {
        val request = ClearPunreadRequest(object : Response.Listener<ClearPunreadRequest.Response?>() {
            override fun onSuccess(response: ClearPunreadRequest.Response?) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
            }

            override fun onFail(exception: NetworkException) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, exception.errorMessage)
            }
        })
        NetManager.getInstance().enqueue(request)
    }
}
