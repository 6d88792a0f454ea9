/*
 * Passes the whole JSON args as a string to H5OperationUtils.handleShareRequest, together with
 * this operation, an empty string and true. The only answer sent here is PARAMS_ERROR when the
 * args are missing.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.xuntong.lightapp.runtime.sa.operation.tth5.utils.H5OperationUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 小程序-原生交互
 */
class MtpShareH5ToChatOperation : BaseOperation() {
    override fun handle() {
        val dataMap = model.args
        if (dataMap == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        H5OperationUtils.handleShareRequest(
            activity, this,
            dataMap.toString(), "", true
        )
    }

    companion object {
    }
}
