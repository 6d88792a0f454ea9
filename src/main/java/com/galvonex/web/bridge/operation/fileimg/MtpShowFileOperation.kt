/*
 * Shows a file described by the web page in the app's file preview. handle builds a JSFileInfo
 * from the bridge arguments and answers PARAMS_ERROR when the arguments are missing or yield no
 * file info. Otherwise it passes the converted document info, the "fromjs" source and the current
 * app's name to FilePreviewDelegate. The preview reports back through
 * ICallBackLookupCommFileHandler, mapping success to SUCCESS and failure to NO_RESOURCE.
 */
package com.galvonex.web.bridge.operation.fileimg

import com.melvenix.android.domain.JSFileInfo
import com.dornemex.xuntong.lightapp.runtime.LightAppUtils
import com.galvonex.utils.FilePreviewDelegate
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

class MtpShowFileOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val fileInfo: JSFileInfo? = JSFileInfo.constructFromJson(args)
        if (fileInfo != null) {
            val appId = webJSCallHandler.webContext.viewModel.appId4 ?: ""
            FilePreviewDelegate.previewFile(
                    activity,
                    null,
                    fileInfo.toKdDocInfo(),
                    "fromjs",
                    LightAppUtils.getAppName(appId),
                    false,
                    false,
                    null,
                    object : ICallBackLookupCommFileHandler {
                        override fun onSucceed() {
                            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS)
                        }

                        // The failure message is dropped, so the page learns only NO_RESOURCE.
                        override fun onFailed(msg: String?) {
                            webJSCallHandler.sendCallback(model, JSCallbackCode.NO_RESOURCE)
                        }
                    }
            )
        } else {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
        }
    }

    /**
     * This interface is implemented inline in handle, where each method maps to one bridge
     * callback code.
     */
    interface ICallBackLookupCommFileHandler {
        fun onSucceed()
        fun onFailed(msg: String?)
    }
}
