/*
 * Marks one group's messages as read for the web page. handle checks that an args object and a
 * non-empty groupId exist and answers PARAMS_ERROR otherwise. joinGroupRead then calls
 * GroupManager.markRead, and onGroupReadResult turns the boolean it reports into SUCCESS or
 * FAILED.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import com.melvenix.android.dao.XTMessageDataHelper
import com.galvonex.im.manager.GroupManager
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MarkGroupReadOperation : BaseOperation() {
    private fun joinGroupRead(groupId: String) {
        GroupManager.markRead(groupId, XTMessageDataHelper(activity, 1, "")) { isClear ->
            onGroupReadResult(isClear)
        }
    }

    private fun onGroupReadResult(isClear: Boolean) {
        if (isClear) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        val groupId = args.optString("groupId")
        // TextUtils.isEmpty covers both a missing key and an empty value, since optString returns
        // its empty default when the key is absent.
        if (TextUtils.isEmpty(groupId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        joinGroupRead(groupId)
    }
}
