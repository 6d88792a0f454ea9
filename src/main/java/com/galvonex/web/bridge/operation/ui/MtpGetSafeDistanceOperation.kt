/*
 * Replies to the page with the status bar height under the key "statusBar". It then posts a
 * MtpStatusBarTransparentEvent on the default EventBus, carrying the view model's appId4 and
 * isShow false.
 */
package com.galvonex.web.bridge.operation.ui

import com.galvonex.common.ui.statusbar.StatusBarTools
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

internal class MtpGetSafeDistanceOperation : BaseOperation() {
    override fun handle() {
        val jsonObject = JSONObject()
        jsonObject.put("statusBar", StatusBarTools.getStatusBarHeight(activity))
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = jsonObject)
        // The event goes out only after the callback is sent. Its appId is null when the web
        // context has no view model.
        EventBus.getDefault().post(MtpStatusBarTransparentEvent(webJSCallHandler.webContext.viewModel?.appId4, false))
    }
}
