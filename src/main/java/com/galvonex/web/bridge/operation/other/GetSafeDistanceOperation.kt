/*
 * Replies to the web page, which passes no input, with the current activity's status bar height
 * from StatusBarTools, sent as {"statusBar": height} with SUCCESS.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.common.ui.statusbar.StatusBarTools
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class GetSafeDistanceOperation : BaseOperation() {

    // 入参：{}

    override fun handle() {
        val result = JSONObject()
        result.put("statusBar", StatusBarTools.getStatusBarHeight(activity))
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
    }
}
