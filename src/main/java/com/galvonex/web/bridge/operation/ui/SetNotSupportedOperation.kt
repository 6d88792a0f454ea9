/*
 * Answers every bridge call routed to this operation with a NOT_SUPPORTED callback, whatever the
 * request contains.
 */
package com.galvonex.web.bridge.operation.ui

import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 统一返回 notSupported。
 */
class SetNotSupportedOperation : BaseOperation() {
    override fun handle() {
        // Only the code is sent, paired with the incoming model.
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.NOT_SUPPORTED,
        )
    }
}
