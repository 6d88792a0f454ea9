/*
 * Clears the workbench unread count through the IWorkBenchUnRead handler and then replies SUCCESS.
 * The handler is looked up before the hop to the UI thread, and the clear and the reply run
 * together there.
 */
package com.galvonex.web.bridge.operation.other

import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWorkBenchUnRead
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class ClearCardNotifyOperation : BaseOperation() {
    override fun handle() {
        val unread = findHandlerOfType(
            IWorkBenchUnRead::class.java
        )
        if (null == unread) {
            // Without such a handler the operation returns quietly and the page receives no
            // callback at all.
            return
        }

        activity2.runOnUiThread { clearUnreadCount(unread, this) }
    }

    companion object {
        private fun clearUnreadCount(
            unread: IWorkBenchUnRead,
            operation: ClearCardNotifyOperation
        ) {
            unread.clearUnreadCount()
            operation.webJSCallHandler.sendCallback(operation.model, JSCallbackCode.SUCCESS)
        }
    }
}
