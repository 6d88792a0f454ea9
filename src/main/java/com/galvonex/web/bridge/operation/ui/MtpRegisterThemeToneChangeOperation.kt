/*
 * Sends the current skin theme name to the page as a success callback under the key "theme". It
 * does so once when the operation is handled, and again for each broadcast received with the
 * action "action_theme_style_change".
 */
package com.galvonex.web.bridge.operation.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast
import com.alnedex.im.func_skin.SkinManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

/**
 * 网页注册主题色变化的监听
 */
internal class MtpRegisterThemeToneChangeOperation : BaseOperation(), IJsBroadcast {

    companion object {
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent or any other action is ignored, so only theme-change broadcasts produce a
        // callback.
        if (intent != null && TextUtils.equals(intent.action, "action_theme_style_change")) {
            sendThemeTone()
        }
    }

    override fun handle() {
        sendThemeTone()
    }

    /**
     * Both paths reuse the same model, so each later push answers the page's original registration
     * callback.
     */
    private fun sendThemeTone() {
        val dataJson = JSONObject()
        dataJson.put("theme", SkinManager.getThemeName())
        webJSCallHandler.sendCallback(model,
                JSCallbackCode.SUCCESS,
                dataMap = dataJson)
    }
}
