/*
 * Passes the page's argument object to the mini-app navigation-bar handler so that it can build
 * the operation sheet. handle throws when no such handler exists, answers PARAMS_ERROR when
 * arguments are missing, and otherwise leaves the reply to the handler.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.AndroidUtils
import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMiniAppNavigationBar
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IMtpMiniAppNavigationBar
import com.ocrm.im.R
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class CreateOperationSheetOperation : BaseOperation() {
    override fun handle() {
        // The lookup uses IMiniAppNavigationBar but casts the result to IMtpMiniAppNavigationBar,
        // so a found handler that is not that subtype throws ClassCastException. This check runs
        // before the arguments are looked at.
        var handler: IMtpMiniAppNavigationBar? = findHandlerOfType(
            IMiniAppNavigationBar::class.java
        ) as IMtpMiniAppNavigationBar?
        if (handler == null) {
            throw IllegalArgumentException(
                AndroidUtils.getFormattedString(
                    R.string.not_support_use,
                    IMtpMiniAppNavigationBar::class.java.getName()
                )
            )
        }
        val json = model.args
        if (json == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // This operation is handed over so that the handler can send the callback itself.
        handler.handleNavigationBar(json, this)
    }
}
