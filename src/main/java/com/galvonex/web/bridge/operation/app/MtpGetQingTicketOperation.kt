package com.galvonex.web.bridge.operation.app

import android.os.SystemClock
import android.text.TextUtils
import com.melvenix.android.util.SensorsTrackUtil
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.lightapp.GetTicketReq
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * mtp.getQingTicket：为 args 的 appId 生成用户票据，服务端返回的 JSON 原样回给页面；每次调用的耗时与结果
 * 记入 MtpGetQingTicket 埋点。
 */
class MtpGetQingTicketOperation : BaseOperation() {
    override fun handle() {
        val appId = model.args?.optString("appId")
        if (TextUtils.isEmpty(appId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val startRefTime = SystemClock.elapsedRealtime()
        val req = GetTicketReq(object : Response.Listener<JSONObject>() {
            override fun onSuccess(result: JSONObject?) {
                track(startRefTime, true, appId, null)
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
            }

            override fun onFail(netEx: NetworkException) {
                track(startRefTime, false, appId, netEx.errorMessage)
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, netEx.errorMessage)
            }
        })
        req.setParams(appId)
        NetManager.getInstance().enqueue(req)
    }

    private fun track(startRefTime: Long, success: Boolean, appId: String?, failReason: String?) {
        val viewModel = webJSCallHandler.webContext.getViewModel()
        SensorsTrackUtil.trackGetTicket(
            startRefTime, success, appId, viewModel?.trackAppName, viewModel?.getPageUrl(),
            failReason, viewModel?.webSessionId
        )
    }
}
