/*
 * Lets a web page set and read the split-screen refresh state of its host on foldable screens. It
 * forwards two boolean flags to the nearest IFoldPageRefresh handler. It then replies SUCCESS with
 * which side the page is on and the activity's fold tag.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.foldablescreen.utils.FoldJumpUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class FoldRefreshPageOperation : BaseOperation() {

    override fun handle() {
        // Without such a handler the flags are dropped, and the result below reports "right".
        val foldPageRefresh = findHandlerOfType(IFoldPageRefresh::class.java)
        val args = model.args
        // Null args or a missing key both give false.
        val leftPageRefresh = args?.optBoolean("leftPageRefresh", false) ?: false
        val rightClosedRefresh = args?.optBoolean("rightClosedRefresh", false) ?: false
        foldPageRefresh?.setFoldState(leftPageRefresh, rightClosedRefresh)

        val result = JSONObject()
        try {
            result.put("left", if (foldPageRefresh != null && foldPageRefresh.getLeft()) "left" else "right")
            result.put("foldTag", FoldJumpUtils.getActivityFoldTag(activity))
        } catch (e: JSONException) {
        }

        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result)
    }

    companion object
}
