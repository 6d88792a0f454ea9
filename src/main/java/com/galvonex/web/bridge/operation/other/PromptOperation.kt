/*
 * Opens an input prompt screen and relays what the user entered back to the page. handle starts
 * InGroupCauseActivity for a result, passing title, subtitle and placeHolder. onActivityResult
 * reads type and text from the returned Intent and sends them as SUCCESS, or sends FAILED if
 * building the reply throws.
 */
package com.galvonex.web.bridge.operation.other

import android.content.Intent
import com.melvenix.android.ui.activity.InGroupCauseActivity
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import org.json.JSONObject

/**
 * Description： 输入提示
 */
class PromptOperation : BaseOperation(), IAutoUnJsActResult {

    companion object {
        /**
         * Request code for the prompt screen; onActivityResult does not compare against it.
         */
        private const val REQUEST_CODE = 1000
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {

        var type: String? = null
        var text: String? = null
        try {
            // When data is null, both values stay null, and JSONObject.put with a null value
            // removes the key, so the page receives an empty object.
            type = data?.getStringExtra("type")
            text = data?.getStringExtra("text")

            val result = JSONObject()
            result.put("type", type)
            result.put("text", text)

            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.SUCCESS,
                null,
                null,
                result
            )
        } catch (throwable: Throwable) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED
            )
        }

        return false
    }

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        val title = args.optString("title")
        val subtitle = args.optString("subtitle")
        val placeHolder = args.optString("placeHolder")

        val retCourseIntent =
            InGroupCauseActivity.getStartIntent(activity2, title, subtitle, placeHolder)
        activity2.startActivityForResult(retCourseIntent, REQUEST_CODE)

        // Zero animation resources suppress the opening transition.
        activity2.overridePendingTransition(0, 0)
    }
}
