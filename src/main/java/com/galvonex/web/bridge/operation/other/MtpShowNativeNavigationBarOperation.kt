/*
 * Shows or hides the native title bar on the UI thread, following the bridge args. isShow sets the
 * back button through an IWebViewTitleBar handler if one is found, sets the toolbarVisible value
 * in the view model, and is sent as a tracking event.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.SensorsTrackUtil
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 小程序-原生交互
 */
class MtpShowNativeNavigationBarOperation : BaseOperation() {
    override fun handle() {
        if (model.args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        activity.runOnUiThread {
            val dataMap = model.args
            // The args are read again inside the posted block, and a missing isShow is treated as
            // false.
            val isShow = dataMap != null && dataMap.optBoolean("isShow")
            val handler = findHandlerOfType(IWebViewTitleBar::class.java)
            handler?.setBackVisible(isShow)
            webJSCallHandler.webContext.viewModel.toolbarVisible.setValue(isShow)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
            SensorsTrackUtil.trackTitleBarShow(isShow, webJSCallHandler.webContext.viewModel)
        }
    }
}
