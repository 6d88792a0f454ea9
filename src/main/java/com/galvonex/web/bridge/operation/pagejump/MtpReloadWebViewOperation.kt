/*
 * Marks the current web params as a reload and reloads the fragment's web view on the UI thread,
 * then reports success to the page.
 */
package com.galvonex.web.bridge.operation.pagejump

import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpReloadWebViewOperation : BaseOperation() {

    override fun handle() {
        activity.runOnUiThread {
            markForReload()
        }
        // Sent right after posting the reload, so success is reported even if no params or web
        // view exist.
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }

    private fun markForReload() {
        val params = webJSCallHandler.webContext.viewModel.webParamsLive.value
        if (params != null) {
            params.setIsReload(true)
        }
        webJSCallHandler.webContext.webFragment?.webImpl?.reload()
    }
}
