/*
 * Sets the web view's title bar text from the page's title argument. handle needs a handler that
 * implements the title bar interface and throws if none is found. It then sends SUCCESS before the
 * title is applied on the UI thread. A FAILED from applyTitle can therefore arrive after a SUCCESS
 * for the same call.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.AndroidUtils
import com.melvenix.android.util.SensorsTrackUtil
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBar
import com.ocrm.im.R
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException

class SetWebViewTitleOperation : BaseOperation() {
    private fun applyTitle(iWebViewTitleBar: IWebViewTitleBar) {
        try {
            val params = model.args
            // With no arguments the title is null, while a missing key yields an empty string from
            // optString.
            val title = params?.optString("title")

            iWebViewTitleBar.setTitle(title)
            val viewModel = webJSCallHandler.webContext.getViewModel()
            // The title is also stored as an override on the view model, which is then passed to
            // the tracking call.
            viewModel?.setTitleOverride(title)
            SensorsTrackUtil.trackTitleBarShow(true, viewModel)
        } catch (ex: JSONException) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
        }
    }

    override fun handle() {
        val handler = findHandlerOfType(IWebViewTitleBar::class.java)
                ?: throw IllegalArgumentException(AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar).toString())

        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
        activity2.runOnUiThread {
            applyTitle(handler)
        }
    }
}
