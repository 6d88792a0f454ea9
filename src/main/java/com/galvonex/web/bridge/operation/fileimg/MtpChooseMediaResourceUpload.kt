/*
 * Chains media selection and upload for one web request. handle requires an uploadUrl, then runs
 * MtpChooseMediaSource with the same model and handler. When the source reports the chosen media,
 * their paths are copied into the arguments as filePaths and MtpUploadMultiFilesOperation takes
 * over the same callback.
 */
package com.galvonex.web.bridge.operation.fileimg

import android.content.Intent
import android.text.TextUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.bridge.operation.IAutoUnJsActResult
import org.json.JSONObject

/**
 * 选择图片/视频后上传。
 */
class MtpChooseMediaResourceUpload : BaseOperation(), IAutoUnJsActResult {

    private var mediaSource: MtpChooseMediaSource? = null

    override fun handle() {
        // Missing args end the call without any callback to the page.
        val json = model.args ?: return
        if (TextUtils.isEmpty(json.optString("uploadUrl"))) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        val mediaSource = MtpChooseMediaSource()
        this.mediaSource = mediaSource
        mediaSource.initialize(model, webJSCallHandler)
        mediaSource.setResultCallback { response ->
            uploadFiles(response)
        }
        mediaSource.handle()
    }

    private fun uploadFiles(response: JSONObject) {
        val uploadFiles = MtpUploadMultiFilesOperation()
        model.args?.put("filePaths", response.getJSONArray("mediaPaths"))
        uploadFiles.initialize(model, webJSCallHandler)
        uploadFiles.handle()
    }

    /**
     * Unregisters this operation first, then hands the result to the media source, which drives
     * the rest of the flow.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        webJSCallHandler.unregisterOperation(this)
        mediaSource?.onActivityResult(requestCode, resultCode, data)
        return false
    }
}
