/*
 * Tells the page whether the fragment FoldUtils reports as selected for this activity is a
 * FlutterBoostFragment. It answers SUCCESS with {"leftIsFlutterFragment": true/false}, or FAILED
 * when no reference comes back.
 */
package com.galvonex.web.bridge.operation.other

import com.idlefish.flutterboost.containers.FlutterBoostFragment
import com.melvenix.android.foldablescreen.utils.FoldUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONObject

class GetFoldLeftFragOperation : BaseOperation() {

    override fun handle() {
        val leftFragRef = FoldUtils.getSelectedFragment(activity)
        if (leftFragRef != null) {
            // If get() returns null, the is-check below yields false, so the call still succeeds.
            val leftFrag = leftFragRef.get()
            val result = JSONObject()
                .put("leftIsFlutterFragment", leftFrag is FlutterBoostFragment)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }
}
