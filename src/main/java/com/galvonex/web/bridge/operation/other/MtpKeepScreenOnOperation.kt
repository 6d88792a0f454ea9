/*
 * Turns keep-screen-on on or off through the IKeepScreenOn handler, throwing when none is found
 * and replying PARAMS_ERROR when turnOn is missing.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.AndroidUtils
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IKeepScreenOn
import com.ocrm.im.R
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpKeepScreenOnOperation : BaseOperation() {

    override fun handle() {
        val handler = findHandlerOfType(IKeepScreenOn::class.java)
            ?: throw IllegalArgumentException(activity.getString(R.string.not_support_use, "IKeepScreenOn"))
        val args = model.args
        if (args == null || !args.has("turnOn")) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR,
                message = AndroidUtils.getStringRes(R.string.js_bridge_2)
            )
            return
        }
        // getBoolean accepts a boolean or the strings true and false; any other value throws
        // JSONException here instead of sending a callback.
        val turnOn = args.getBoolean("turnOn")
        handler.setKeepScreenOn(turnOn)
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
