/*
 * Obtains a user ticket for the app named by the page's appId. handle validates the args and
 * appId, then resolves the app's PortalModel. It first uses the web context's view model when that
 * model's appId matches; otherwise it queries XTAppChooseDaoHelper and caches a hit back onto the
 * view model. AppInfoService.checkAppInfo then decides the outcome: a true status leads to
 * requestTicket with the stored appId, and anything else answers FAILED with a localized message.
 * A successful ticket request returns the ticket under "ticket", and a network failure answers
 * FAILED.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.melvenix.android.dao.XTAppChooseDaoHelper
import com.dornemex.eas.eclite.model.PortalModel
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.request.UserTicketGenerateReq
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.ui.AppInfoService
import org.json.JSONException
import org.json.JSONObject

/**
 * 获取票据
 */
class MtpGetTicketHybridOperation : BaseOperation() {
    /**
     * Kept on the instance so onAppInfoResult, called back later, can pass the validated id to
     * requestTicket.
     */
    private var appId: String? = null

    private fun requestTicket(ticketAppId: String?) {
        val req = UserTicketGenerateReq(object : Response.Listener<String?>() {
            override fun onSuccess(ticket: String?) {
                val result = JSONObject()
                try {
                    result.put("ticket", ticket)
                } catch (ignored: JSONException) {
                }
                webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result)
            }

            override fun onFail(exception: NetworkException) {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            }
        })
        req.setAppid(ticketAppId)
        NetManager.getInstance().enqueue(req)
    }

    private fun onAppInfoResult(status: Boolean, info: PortalModel?, networkFail: Boolean) {
        if (status) {
            requestTicket(appId)
        } else {
            val errMsg = FlutterMultiLangModel.getFormattedText("js_bridge_22", null)
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, errMsg)
        }
    }

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        appId = args.optString("appId")
        if (TextUtils.isEmpty(appId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        var appInfo: PortalModel? = null
        val fragmentVM = webJSCallHandler.webContext.viewModel
        if (fragmentVM != null) {
            val fragmentApp = fragmentVM.portalModel
            // The cached model is reused only when it belongs to the requested app; otherwise the
            // app is looked up by id.
            if (fragmentApp != null && fragmentApp.appId == appId) {
                appInfo = fragmentApp
            }
        }
        if (appInfo == null) {
            val helper = XTAppChooseDaoHelper("")
            appInfo = helper.getApp(appId)
            // Storing the found model on the view model lets a later call for the same app skip
            // the lookup.
            if (appInfo != null && fragmentVM != null) {
                fragmentVM.portalModel = appInfo
            }
        }

        val appInfoService = AppInfoService()
        // The lambda's model parameter is the PortalModel and shadows the operation's model only
        // inside the lambda; onAppInfoResult still replies with the operation's model.
        appInfoService.checkAppInfo(appId, appInfo) { status: Boolean, model: PortalModel?, networkFail: Boolean ->
            onAppInfoResult(
                status,
                model,
                networkFail
            )
        }
    }
}
