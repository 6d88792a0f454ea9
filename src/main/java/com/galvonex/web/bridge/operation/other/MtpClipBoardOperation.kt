/*
 * Reads or writes the system clipboard for the web page on the UI thread, chosen by the args'
 * type. "getString" returns the text under "string", "setString" copies the args' "string" value,
 * and any other type, including a missing one, answers FAILED.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.AndroidUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

class MtpClipBoardOperation : BaseOperation() {
    private fun runClipboardAction() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val data = JSONObject()
        val type = args.optString("type")
        val content = args.optString("string", "")

        when (type) {
            "getString" -> {
                try {
                    // A failed read is swallowed, so the page still gets SUCCESS but the data has
                    // no "string" entry.
                    data.put("string", AndroidUtils.getClipboardText(activity))
                } catch (ignored: Exception) {
                }
            }

            "setString" -> {
                AndroidUtils.copyToClipboard(activity, content)
            }

            else -> {
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                return
            }
        }

        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, data)
    }

    override fun handle() {
        activity.runOnUiThread { runClipboardAction() }
    }
}
