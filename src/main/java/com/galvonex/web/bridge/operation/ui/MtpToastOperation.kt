/*
 * Shows a short toast with text from the "msg" argument, falling back to "message" when msg is
 * empty. It answers PARAMS_ERROR when both are empty or args is missing.
 */
package com.galvonex.web.bridge.operation.ui

import android.text.TextUtils

import com.melvenix.android.util.ToastUtils
import com.dornemex.eas.eclite.ui.EContactApplication
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

internal class MtpToastOperation : BaseOperation() {

    override fun handle() {
        val msg = model.args?.optString("msg")
        val message = model.args?.optString("message")
        // msg wins when both are set. For example, msg "" with message "hi" shows "hi".
        val toastMsg = if (TextUtils.isEmpty(msg)) message else msg
        if (TextUtils.isEmpty(toastMsg)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
        } else {
            ToastUtils.showShortToastText(EContactApplication.getInstance(), toastMsg)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = JSONObject())
        }
    }
}
