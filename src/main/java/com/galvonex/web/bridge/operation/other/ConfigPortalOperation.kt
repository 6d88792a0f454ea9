/*
 * Forwards the page's "showAppSetting" flag to an OnConfigPortal handler; the only callback it
 * ever sends is PARAMS_ERROR for a missing argument object.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.OnConfigPortal
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class ConfigPortalOperation : BaseOperation() {
    override fun handle() {
        val json = model.args
        if (json == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val onConfigPortal = findHandlerOfType(
            OnConfigPortal::class.java
        )
        // Without the key nothing happens. With the key, the default true applies only to a value
        // that cannot be read as a boolean, and a missing handler skips the call silently.
        if (json.has("showAppSetting")) {
            val showAppSetting = json.optBoolean("showAppSetting", true)
            onConfigPortal?.onConfigChanged(showAppSetting)
        }
    }
}
