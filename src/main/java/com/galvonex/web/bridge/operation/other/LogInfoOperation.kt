/*
 * Writes a message from the web page into the debug log under the given module tag, answering
 * PARAMS_ERROR when args is missing and SUCCESS otherwise.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class LogInfoOperation : BaseOperation() {
    override fun handle() {
        if (model.args == null) {
            webJSCallHandler?.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR, null, null, null, false
            )
            return
        }

        // A missing module or msg becomes an empty string, so the log call always proceeds.
        val module = model.args?.optString("module") ?: ""
        val msg = model.args?.optString("msg")
        YZJLog.debug(module, msg ?: "")

        webJSCallHandler?.sendCallback(
            model, JSCallbackCode.SUCCESS, null, null, null, false
        )
    }
}
