/*
 * Reports the host's window and fold state to a web page, always with SUCCESS. It sends whether
 * the host runs in magic window mode, defaulting to true when no preference is stored, and "ufd"
 * for unfolded or "fd" for folded.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.data.prefs.AppPrefs
import com.alnedex.im.func.fold.utils.FoldUIConfigUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class FoldStatusOperation: BaseOperation() {

    override fun handle() {
        val result = JSONObject()
        try {
            result.put("isInMagicWindow", AppPrefs.isInMagicWindowOrDefault(true))
            result.put("isUnFold", if(FoldUIConfigUtils.isNotFolded(activity)) "ufd" else "fd")
        } catch (e: JSONException) {
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, result)
    }
}
