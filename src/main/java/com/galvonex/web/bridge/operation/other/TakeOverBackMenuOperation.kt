/*
 * Lets the page take over its back button. isTakeOver counts as true for "y" in any case, when the
 * key is absent, or when args are null. It is passed to an IMtpDefBackOrClose handler if one is
 * found, and the result "y" is always returned.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpDefBackOrClose
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * 接管web页面返回按钮
 */
class TakeOverBackMenuOperation : BaseOperation() {

    override fun handle() {
        val jObj = this.model.args
        val isTakeOver = if (jObj != null) "y".equals(
            jObj.optString("isTakeOver", "y"),
            ignoreCase = true
        ) else true
        findHandlerOfType(IMtpDefBackOrClose::class.java)?.handleCloseVisible(
            isTakeOver,
            this
        )
        this.webJSCallHandler.sendCallback(
            this.model,
            JSCallbackCode.SUCCESS,
            null,
            "{\"result\":\"y\"}"
        )
    }
}
