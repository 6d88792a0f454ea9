/*
 * Acknowledges the call by answering SUCCESS whenever an args object is present and FAILED when it
 * is absent, without reading the args' contents.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpErrorMonitorOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args != null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }
}
