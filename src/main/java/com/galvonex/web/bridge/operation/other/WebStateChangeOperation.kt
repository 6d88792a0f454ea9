/*
 * Tells a page about a state change once. handle replies at once with result "y". Later, onReceive
 * forwards the extra_state value of an action_web_state_change broadcast to the page as
 * {"operation": value}.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 描述：
 * 小程序状态变更
 */
class WebStateChangeOperation : BaseOperation(), IJsBroadcast {

    override fun onReceive(context: Context, intent: Intent?) {
        //小程序接口只监听一次
        webJSCallHandler.unregisterOperation(this)
        val action = intent?.action ?: return
        when (action) {
            "action_web_state_change" -> {
                val operation = intent.getStringExtra("extra_state")
                if (TextUtils.isEmpty(operation)) {
                    return
                }
                try {
                    val json = JSONObject()
                    json.put("operation", operation)
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataText = json.toString())
                } catch (e: Exception) {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
                }
            }
        }
    }

    override fun handle() {
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataText = "{\"result\": \"y\"}")
    }

    companion object

}
