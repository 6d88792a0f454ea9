/*
 * Tells the page whether the current app's floating entry has been removed, replying with a status
 * flag in the SUCCESS body and sending FAILED on any exception.
 */
package com.galvonex.web.bridge.operation.ui

import com.galvonex.newfloatapp.NewFloatAppManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

/**
 * status true 小程序已被移除 false 正常状态
 */
class MtpGetCurAppFloatStatusOperation: BaseOperation() {
    override fun handle() {
        val body = JSONObject()
        try {
            val mgr = NewFloatAppManager
            // Status is the inverse of isAppAdded, so true means removed; when webImpl is null, a
            // null floatId is passed.
            val status = !mgr.isAppAdded(mgr.webImpl?.floatId)
            body.put("status", status)
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.SUCCESS,
                null,
                null,
                body
            )
        }catch (e:Exception){
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED
            )
        }
    }
}
