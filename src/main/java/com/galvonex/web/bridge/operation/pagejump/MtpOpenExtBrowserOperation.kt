/*
 * Runs a named light-app jump that a web page asks for, on the UI thread. handle() reads name and
 * its param object and skips the work when the activity is finishing. handleJumpByName then lets
 * LightAppJump act and answers SUCCESS or PARAMS_ERROR depending on whether it did.
 */
package com.galvonex.web.bridge.operation.pagejump

import android.text.TextUtils
import com.melvenix.android.data.prefs.UserPrefs
import com.melvenix.android.util.StringUtils
import com.dornemex.xuntong.lightapp.runtime.LightAppJump
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpOpenExtBrowserOperation : BaseOperation() {

    companion object {
        /**
         * Passing the operation in gives access to its activity, model and callback handler.
         */
        private fun handleJumpByName(optName: String, operation: MtpOpenExtBrowserOperation, jsonArray: JSONObject?) {
            if (!StringUtils.isEmpty(optName)) {
                // Before a "signin" jump, the sign group is flagged for a forced refresh.
                if (TextUtils.equals(optName, "signin")) {
                    UserPrefs.setForceRefreshSignGroup(true)
                }
                // The callback code follows LightAppJump's Boolean result: SUCCESS only when it
                // handled the name.
                val isOk = LightAppJump.handleJsAction(operation.activity, optName, jsonArray)
                if (isOk) {
                    operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS)
                } else {
                    operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.PARAMS_ERROR)
                }
            } else {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.PARAMS_ERROR)
            }
        }
    }

    override fun handle() {
        val params = model.args
        // Missing args give an empty name, which ends in PARAMS_ERROR rather than an exception.
        val name = params?.optString("name") ?: ""
        val jsonArray = params?.optJSONObject("param")
        // A finishing activity returns without any callback to the page.
        if (activity.isFinishing) {
            return
        }
        activity.runOnUiThread {
            handleJumpByName(name, this, jsonArray)
        }
    }
}
