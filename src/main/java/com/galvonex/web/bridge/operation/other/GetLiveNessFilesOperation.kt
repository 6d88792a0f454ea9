/*
 * Starts a liveness detection run through the routed live-detect service, using a file path and
 * decryption key from the page, and returns the outcome. Detection success and failure both arrive
 * through the listener and are sent the same way: a SUCCESS callback carrying the service's code,
 * message and liveNessFiles. The page must therefore read "code" to tell them apart. When no
 * service is available, it answers FAILED with a localized not-supported string.
 */
package com.galvonex.web.bridge.operation.other

import com.melvenix.android.util.AndroidUtils
import com.ocrm.im.R
import com.alnedex.im.router.RouterManager
import com.alnedex.im.router.livedetect.callback.IDetectResultListener
import com.alnedex.im.router.livedetect.model.DetectModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONException
import org.json.JSONObject

class GetLiveNessFilesOperation : BaseOperation() {
    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // optString turns missing keys into empty strings, and both values are passed on to the
        // service as they are.
        val filePath = args.optString("filePath")
        val decryptionKey = args.optString("decryptionKey")
        val service = RouterManager.LiveDetect.getLiveDetectService()
        if (service == null) {
            // 找不到活体检测服务时返回失败给h5
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                AndroidUtils.getStringRes(R.string.not_support_use)
            )
            YZJLog.infoWithTag(logTag, "liveDetectService is null,not support")
            return
        }
        // handle() returns right after starting; the page is answered later, from whichever
        // listener method the service calls.
        service.startDetect(activity, filePath, decryptionKey, object : IDetectResultListener {
            override fun onSuccess(resp: DetectModel) {
                sendDetectResult(resp)
            }

            override fun onFail(resp: DetectModel) {
                sendDetectResult(resp)
            }
        })
    }

    /**
     * A null model becomes a parameter error, and only a JSONException from building the result
     * turns into FAILED.
     */
    private fun sendDetectResult(detectModel: DetectModel?) {
        if (detectModel == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val result = JSONObject()
        try {
            result.put("code", detectModel.errorCode)
            result.put("message", detectModel.errorMessage)
            result.put("liveNessFiles", detectModel.liveNessFiles)
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, dataMap = result)
        } catch (e: JSONException) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, e.message ?: "")
        }
    }

    companion object {
        private val logTag: String = GetLiveNessFilesOperation::class.java.simpleName
    }
}
