/*
 * Answers a bridge call with PARAMS_ERROR when it carries no args and with SUCCESS otherwise,
 * without reading the args themselves.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 小程序-原生交互
 */
class MtpPerformanceMonitorDetailOperation : BaseOperation() {

    override fun handle() {
        val dataMap = model.args
        if (dataMap == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
