/*
 * Passes the bridge arguments as a JSON string to a handler looked up by type, then answers JS
 * with success, or with a params error when there are no arguments.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.mtpoperation

import com.dornemex.xuntong.lightapp.runtime.sa.operation.SetCallBackDataOperation
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpSetCallBackDataOperation : BaseOperation() {

    override fun handle() {
        val callback = findHandlerOfType(SetCallBackDataOperation.ISetCallBackDataCallback::class.java)
        val dataMap = model.args
        if (dataMap == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
        } else {
            // If no handler of that type is found, delivery is skipped, but SUCCESS is still sent
            // below.
            callback?.onCallBackData(dataMap.toString())
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        }
    }
}
