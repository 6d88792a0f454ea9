/*
 * Lets a page register for refresh and visibility notices. handle enables refresh on the
 * IRegisterRefresh handler, if one is found, and answers with a fixed success payload. As an
 * IJsBroadcast, onReceive listens for web lifecycle broadcasts and pushes a visibility result on
 * onResume and onStop. Each visibility result carries the scan-login token and a freshly encrypted
 * control value. Every reply goes through sendResult on the same model as the original call.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.google.gson.JsonObject
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog
import com.dornemex.xuntong.lightapp.runtime.sa.webview.IJsBroadcast
import com.oppo.im.CommUtilsEnv
import com.oppo.im.IMSecurity
import com.oppo.im.utils.DateUtil
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject
import java.io.UnsupportedEncodingException

/**
 * Description：注册刷新数据监听
 */
class RefreshDataOperation : BaseOperation(), IJsBroadcast {

    companion object {
        /**
         * These values are sent as isVisible: 1 on resume and 0 on stop.
         */
        const val PAGE_IS_VISIBLE = 1
        const val PAGE_IS_HIDDEN = 0
    }

    /** 页面可见状态 */
    private fun sendVisibility(visibility:Int){
        var result = JSONObject()
        try {
            result.put("isVisible", visibility)
            result.put("tt_token", CommUtilsEnv.getScanLoginToken())
            result.put("tt_control", buildControlToken())
        } catch (e: Exception) {
            JsLog.error("RefreshDataOperation", e.message)
            // Any failure while filling the object replaces it with an empty one, so a partly
            // filled result is never sent.
            result = JSONObject()
        }
        sendResult(result)
    }

    /**
     * Returns the encrypted JSON of a fixed appid and the synced timestamp, or null if UTF-8
     * encoding fails; the page's own app id is not used.
     */
    private fun buildControlToken(): String? {
        //使用与服务器同步后的时间
        var timestamp = DateUtil.getCurrentTimeSecondBySyncServer(activity2)
        //加密控制字段
        var c:String? = null
        try {
            val jsonObject = JsonObject()
            jsonObject.addProperty("appid", "YOUR_APP_ID")
            jsonObject.addProperty("timestamp", timestamp)
            val json = jsonObject.toString()
            c = String(
                IMSecurity.getInstance().encryptControl(json.toByteArray(charset("utf-8"))),
                charset("utf-8")
            )
        } catch (e: UnsupportedEncodingException) {
            YZJLog.error("ImWorkbenchManager#getHtmlUrl %s", e.message)
        }
        return c
    }

    private fun sendResult(result:JSONObject){
        webJSCallHandler.sendCallbackBridge(
            model, JSCallbackCode.SUCCESS,
            null, null, result, false, true
        )
    }

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent != null) {
            if ("action_web_lifecycle_change" == intent.action) {
                val state = intent.getStringExtra("extra_state")
                // Only onResume and onStop produce a message; other states and other actions are
                // ignored.
                if (!TextUtils.isEmpty(state)) {
                    if ("onResume" == state) {
                        sendVisibility(PAGE_IS_VISIBLE)
                    } else if ("onStop" == state) {
                        sendVisibility(PAGE_IS_HIDDEN)
                    }
                }
            }
        }
    }

    override fun handle() {
        val handler =
            findHandlerOfType<IRegisterRefresh>(IRegisterRefresh::class.java)
        handler?.setRefreshEnabled(true)
        // The reply is parsed from a fixed literal, which the org.json parser accepts with
        // single-quoted strings.
        sendResult(JSONObject("{'success': true, 'errorCode': 1, 'data': {'result': 'y'}}"))
    }

    /**
     * handle looks up this contract through findHandlerOfType; because it is internal,
     * implementers must be in the same module.
     */
    internal interface IRegisterRefresh {
        fun setRefreshEnabled(enabled: Boolean)
    }
}
