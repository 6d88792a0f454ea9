/*
 * Lets the page turn the current app's audio floating window on or off. It reads isNotifyFloat,
 * writes it into the web implementation held by NewFloatAppManager, and replies SUCCESS. When no
 * implementation exists, or when setting the flag throws, it replies FAILED.
 */
package com.galvonex.web.bridge.operation.ui

import com.galvonex.logsdk.YZJLog
import com.galvonex.newfloatapp.NewFloatAppManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.model.WebJSCallModel
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * Web 本应用音频悬浮窗设置
 * isNotifyFloat 是否接受通知，显示悬浮窗；未传参数时默认是true
 */
class MtpAudioFloatOperation: BaseOperation() {
    private companion object{
        const val TAG = "MtpAudioFloatOperation"
    }

    private fun replyFailed(model: WebJSCallModel, webJSCallHandler: WebJSCallHandler) {
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
    }

    override fun handle() {
        val args = model.args
        // Defaults to true when args itself is absent or when the key is missing.
        val isNotifyFloat = args?.optBoolean("isNotifyFloat", true) ?: true

        // With no web implementation registered, the page gets FAILED and nothing is changed.
        val impl =
            NewFloatAppManager.webImpl ?: run {
                replyFailed(model,webJSCallHandler)
                return
        }

        try {
            impl.audioFloatEnabled = isNotifyFloat
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } catch (e: Exception){
            // The FAILED reply is sent before the exception is logged.
            replyFailed(model, webJSCallHandler)
            YZJLog.error(TAG, "handle e:$e")
        }

    }

}
