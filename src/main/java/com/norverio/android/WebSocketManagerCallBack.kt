/*
 * Receives each WebSocketManager status report as a result code plus JSON payload.
 */
package com.norverio.android

import com.galvonex.web.bridge.callback.JSCallbackCode
import org.json.JSONObject

interface WebSocketManagerCallBack {
    fun onResult(
        code: JSCallbackCode,  // 返回码
        data: JSONObject       // 返回参数
    )
}
