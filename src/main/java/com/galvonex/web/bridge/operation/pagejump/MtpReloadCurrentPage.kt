package com.galvonex.web.bridge.operation.pagejump

import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

/**
 * Marks the current web params for reload and hides the progress indicator on the UI thread, then
 * answers SUCCESS.
 */
class MtpReloadCurrentPage : BaseOperation() {
    companion object {
        private fun reloadWebPage(operation: MtpReloadCurrentPage) {
            val webParams = operation.webJSCallHandler.webContext.viewModel.webParamsLive.value
            // Nothing is flagged when the params LiveData has no value yet, but the progress
            // indicator is still hidden.
            webParams?.isReload = true;
            operation.webJSCallHandler.webContext.viewModel.progressVisible.value = false
        }
    }

    override fun handle() {
       activity.runOnUiThread {
           reloadWebPage(this)
       }

        // Sent right after posting, so when this runs off the UI thread, the page may get SUCCESS
        // before the flags are set.
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
    }
}
