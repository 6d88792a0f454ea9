/*
 * Forwards a bot chat request from the web page to RobotChatUtil with the botId and message
 * arguments, then reports the outcome back to the page through the same JS callback.
 */
package com.galvonex.web.bridge.operation.chat

import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.RobotChatUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpBotChatOperation : BaseOperation() {

    override fun handle() {
        val params = model.args
        val botId = params?.optString("botId")
        val message = params?.optString("message")
        if (TextUtils.isEmpty(botId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // Result code 100400 is reported as FAILED and every other code as SUCCESS; msg and data
        // are passed through.
        RobotChatUtil.fetchRobotDetail(
            botId,
            message,
            activity2
        ) { code, msg, data ->
            val callbackCode = if (code == 100400) {
                JSCallbackCode.FAILED
            } else {
                JSCallbackCode.SUCCESS
            }
            webJSCallHandler.sendCallback(model, callbackCode, msg!!, null, data!!)
        }
    }
}
