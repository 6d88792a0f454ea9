/*
 * Hands the page its client parameters from the web view model. A non-empty page tag takes
 * priority and is returned as plain text. Otherwise the extraParams of the current WebParams are
 * sent as Gson JSON, or FAILED when there are none.
 */
package com.galvonex.web.bridge.operation.pagejump

import com.galvonex.json.GsonUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpGetClientParmas : BaseOperation() {
    override fun handle() {
        val webViewModel = webJSCallHandler.webContext.viewModel
        val openReceiver = webViewModel.pageTag
        if (!openReceiver.isNullOrEmpty()) {
            // The comparison is case-insensitive, so "NULL" and "Null" also come back as an empty
            // string rather than the literal text.
            val openReceiver = webViewModel.pageTag?.lowercase() == "null"
            // 字符串"null"按空值返回
            val pageTag = if (openReceiver) "" else webViewModel.pageTag
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, pageTag)
            return
        }
        val params = webViewModel.webParamsLive.value
        YZJLog.infoWithTag("WebMtpView", "MtpGetClientParmas")
        // Both the LiveData value and its extraParams can be absent, for example before the page's
        // params are posted.
        if (params == null || params.extraParams == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED)
            return
        }
        webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, GsonUtils.toJson(params.extraParams))
    }

}
