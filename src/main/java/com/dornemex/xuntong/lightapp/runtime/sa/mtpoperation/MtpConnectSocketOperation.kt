/*
 * Handles a JS bridge call that opens a WebSocket to a URL given by the page and reports the
 * outcome back through the bridge callback.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import android.text.TextUtils
import com.norverio.android.WebSocketManager
import com.norverio.android.WebSocketManagerCallBack
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONObject

/**
 * 描述: socket 连接操作
 */
class MtpConnectSocketOperation : BaseOperation() {

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // A missing wssUrl defaults to empty and gets FAILED, while missing args altogether get
        // PARAMS_ERROR.
        val wssUrl = args.optString("wssUrl", "")
        if (!TextUtils.isEmpty(wssUrl)) {
            WebSocketManager.connect(wssUrl, object : WebSocketManagerCallBack {
                override fun onResult(jsCode: JSCallbackCode, dataMap: JSONObject) {
                    // Relays whatever code and data the socket manager reports straight to the
                    // page.
                    webJSCallHandler.sendCallback(model, jsCode, dataMap = dataMap)
                }
            })
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }

    }
}
