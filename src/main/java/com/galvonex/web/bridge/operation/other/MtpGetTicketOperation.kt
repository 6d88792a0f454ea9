/*
 * Requests a user ticket for the app hosting the current page and returns it under "ticket".
 * handle takes the app id from the view model's appId4 and, if that is empty, from a handler
 * implementing IAppInfo found with findHandlerOfType. It logs the id and passes it to
 * requestTicket, which queues a UserTicketGenerateReq on NetManager.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IAppInfo
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.UserTicketGenerateReq
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class MtpGetTicketOperation : BaseOperation() {
    private fun requestTicket(ticketAppId: String?) {
        val req = UserTicketGenerateReq(object : Response.Listener<String?>() {
            override fun onSuccess(ticket: String?) {
                val resultJson = JSONObject()
                try {
                    resultJson.put("ticket", ticket)
                } catch (ignored: JSONException) {
                }
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, resultJson)
            }

            override fun onFail(exception: NetworkException) {
                // A network failure answers FAILED without passing on the exception's message.
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            }
        })
        req.setAppid(ticketAppId)
        NetManager.getInstance().enqueue(req)
    }

    override fun handle() {
        var ticketAppId = webJSCallHandler.webContext.viewModel.appId4
        if (TextUtils.isEmpty(ticketAppId)) {
            // When no IAppInfo handler is found the id stays null and is still passed to
            // requestTicket as it is.
            val handler = findHandlerOfType<IAppInfo?>(IAppInfo::class.java)
            ticketAppId = if (handler != null) handler.getAppId() else null
        }

        YZJLog.debug(TAG, "appId:$ticketAppId")
        requestTicket(ticketAppId)
    }

    companion object {
        private const val TAG = "MtpGetTicketOperation"
    }
}
