/*
 * Looks up a cached message by session id and message id and returns its content to the page as
 * {"content": ...}. A missing cache entry still succeeds, with empty content.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.eas.eclite.cache.MsgCacheItem
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

class GetMessageContentOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val eid = args.optString("session_id")
        args.optString("session_type")
        val message_id = args.optString("message_id")
        // Missing keys reach this lookup as empty strings from optString.
        val cacheItem = MsgCacheItem.loadMsg(eid, message_id)
        var content = ""
        if (cacheItem != null) {
            content = cacheItem.content
        }
        val result = JSONObject()
        result.put("content", content)
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
    }

}
