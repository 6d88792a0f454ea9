/*
 * Configures the home main title bar from a web page's call. The host must supply both an
 * IWebViewOperation handler and an IWebViewTitleBarHomeMain handler. The call's args are then
 * parsed into a DefHomeMainTitleBarWrapper and handed to that title bar.
 */
package com.galvonex.web.bridge.operation.tab

import com.melvenix.android.util.AndroidUtils
import com.dornemex.xuntong.lightapp.runtime.iinterface.jsparams.DefHomeMainTitleBarWrapper
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewOperation
import com.dornemex.xuntong.lightapp.runtime.sa.iinterface.IWebViewTitleBarHomeMain
import com.ocrm.im.R
import com.galvonex.json.GsonUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class DefHomeMainTitleBarOperation : BaseOperation() {

    override fun handle() {
        // A missing IWebViewOperation handler throws instead of answering the page; only its
        // presence is checked, and the handler itself is not used afterwards.
        if (findHandlerOfType(IWebViewOperation::class.java) == null) {
            throw IllegalArgumentException(
                    activity.getString(
                            R.string.not_support_use,
                            "IWebViewOperation"
                    ).toString()
            )
        }

        val iTitleBar =
                findHandlerOfType(IWebViewTitleBarHomeMain::class.java)
                        ?: throw IllegalArgumentException(
                                AndroidUtils.getStringRes(R.string.not_support_use_by_i_webview_titlebar)
                                        .toString()
                        )

        val paramsObj = model.args
        // Null args answer the page with PARAMS_ERROR and stop before any parsing.
        if (paramsObj == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val wrapper = GsonUtils.fromJson(paramsObj.toString(), DefHomeMainTitleBarWrapper::class.java)
        // The wrapper is armed with this operation before setTitleBarWrapper runs, so the title
        // bar receives a wrapper already tied to this call; no callback is sent on this path.
        wrapper.armClickListener(this)
        iTitleBar.setTitleBarWrapper(wrapper)
    }
}
