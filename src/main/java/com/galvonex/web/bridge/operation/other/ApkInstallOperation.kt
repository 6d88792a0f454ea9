/*
 * Reports to the web page whether an app with the requested package name is installed. handle
 * answers PARAMS_ERROR when the call carries no argument object; otherwise it moves to the UI
 * thread. There the companion helper reads "package", asks AppUtils about it, and replies SUCCESS
 * when the app is installed or FAILED when it is not.
 */
package com.galvonex.web.bridge.operation.other

import com.galvonex.common.util.AppUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class ApkInstallOperation : BaseOperation() {
    override fun handle() {
        val params = model.args
        if (null == params) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        activity2.runOnUiThread { replyInstallStatus(params, this) }
    }

    companion object {
        private fun replyInstallStatus(
            params: JSONObject,
            operation: ApkInstallOperation
        ) {
            val packageName = params.optString("package")
            val installed = AppUtils.isAppInstalled(packageName)
            if (installed) {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS)
            } else {
                operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.FAILED)
            }
        }
    }
}
