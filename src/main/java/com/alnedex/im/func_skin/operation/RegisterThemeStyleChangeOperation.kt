/*
 * Reports the current theme name to the web page as a raw JSON object of the form {"theme": name},
 * first when the operation runs and again on a later theme-style broadcast. dispose finishes the
 * response, registers this object with jsBroadcastModel and sends the theme at once. onReceive
 * ignores other actions; for "action_theme_style_change" it resends the theme and then unregisters
 * this object.
 */
package com.alnedex.im.func_skin.operation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsRequest
import com.dornemex.xuntong.lightapp.runtime.sa.client.BaseJsResponse
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseJsOperation
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast
import com.alnedex.im.func_skin.SkinManager
import org.json.JSONObject

class RegisterThemeStyleChangeOperation(activity: Activity, vararg orgs: Any) : BaseJsOperation(activity, orgs), IJsBroadcast {
    override fun dispose(request: BaseJsRequest?, response: BaseJsResponse?) {
        response?.setFinished(true)
        jsBroadcastModel.register(this)
        sendThemeStyle()
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || !TextUtils.equals(intent.action, "action_theme_style_change")) {
            return
        }

        sendThemeStyle()

        // Unregistering here drops the registration made in dispose, so the page has to call this
        // operation again to be told about later changes.
        jsBroadcastModel.unregister(this)
    }

    private fun sendThemeStyle() {
        val jo = JSONObject()

        jo.put("theme", SkinManager.getThemeName())

        mResp.sendRawJson(jo.toString())
    }

    companion object
}
