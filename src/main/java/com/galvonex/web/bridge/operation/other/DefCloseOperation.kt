/*
 * Tells the IMtpDefBackOrClose handler whether the page wants to intercept back or close, and
 * hands it this operation; the only reply sent here is PARAMS_ERROR for missing arguments.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpDefBackOrClose
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class DefCloseOperation : BaseOperation() {
    override fun handle() {
        val json = model.args
        if (json == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // "intercept" defaults to false; with no handler registered, nothing runs and no callback
        // is sent.
        val intercept = json.optBoolean("intercept", false)
        val onTurnToMtpBackOrClose = findHandlerOfType(
            IMtpDefBackOrClose::class.java
        )
        onTurnToMtpBackOrClose?.handleBackOrClose(intercept, this)
    }
}
