/*
 * Handles a web page's request to mark itself registered or unregistered: "isRegister" sets the
 * flag on the nearest IRegisterWebState handler, unregistering also broadcasts a state-change
 * intent, and the page then gets a success reply.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Intent
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class RegisterWebStateOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val activity = findHandlerOfType(IRegisterWebState::class.java)

        // optString gives "" when the key is absent, so a missing flag counts as unregister.
        val isRegister = args.optString("isRegister")

        if ("y".equals(isRegister, true)) {
            activity?.setRegistered(true)
        } else {
            activity?.setRegistered(false)
            val intent = Intent("action_web_state_change")
            intent.putExtra("extra_unregister", true)
            activity2.sendBroadcast(intent)
        }
        // Sent whenever args exist, even when no handler was found and the setRegistered calls
        // were skipped.
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.SUCCESS,
            dataText = "{\"result\": \"y\"}"
        )
    }

    interface IRegisterWebState {
        fun setRegistered(isRegister: Boolean)
    }
}
