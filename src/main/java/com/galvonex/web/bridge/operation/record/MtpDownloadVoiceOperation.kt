/*
 * Fetches a voice clip for the web page by its serverId. handle checks the arguments, registers
 * this operation as a client of the light-app upload/download service, and then asks that service
 * to download the file as audio, passing the view model's appId4 as the directory argument. The
 * outcome comes back through the callbacks. On success the work moves to the UI thread and the
 * page gets the localId. On failure the page gets FAILED with the serverId. Either way this
 * operation then removes itself as a client, and progress is only logged.
 */
package com.galvonex.web.bridge.operation.record

import android.text.TextUtils

import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService
import com.galvonex.filemanager.api.core.FileDownType
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation

import org.json.JSONException
import org.json.JSONObject

/**
 *
 *    data:
 *    serverId : media id
 *@param 用于调用download service下载语音，并返回文件路径
 */
class MtpDownloadVoiceOperation : BaseOperation(),
    LightAppUploadAndDownloadService.IDownloadCallback {
    /**
     * This holds the service instance the operation registered with, so the callbacks can
     * unregister from that same instance. It stays null when handle rejects the arguments.
     */
    private var downloadService: LightAppUploadAndDownloadService? = null

    override fun handle() {
        val data = model.args
        if (data == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        // With a null fallback a missing key yields null, so isEmpty rejects both a missing
        // serverId and an empty one with PARAMS_ERROR.
        val serverId = data.optString("serverId", null)
        if (TextUtils.isEmpty(serverId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }
        downloadService = BizServiceFactory.getLightAppUploadAndDownloadService()
        // Registration happens before downloadFile so that callbacks fired by this download can
        // reach this operation.
        downloadService?.addClient(this)
        val dir = webJSCallHandler.webContext.viewModel.appId4
        downloadService?.downloadFile(serverId, FileDownType.audio, dir)
    }

    override fun onDownloadSuccess(serverId: String?, localId: String?) {
        activity.runOnUiThread { sendDownloadSuccess(localId, this@MtpDownloadVoiceOperation) }
    }

    private fun sendDownloadSuccess(
        localId: String?,
        mtpDownloadVoiceOperation: MtpDownloadVoiceOperation
    ) {
        val ret = JSONObject()
        try {
            ret.put("localId", localId)
        } catch (e: JSONException) {
        }
        mtpDownloadVoiceOperation.webJSCallHandler.sendCallback(
            mtpDownloadVoiceOperation.model,
            JSCallbackCode.SUCCESS,
            null,
            null,
            ret
        )
        // Unregistering only after the reply keeps this operation from receiving callbacks for
        // later downloads.
        mtpDownloadVoiceOperation.downloadService?.removeClient(mtpDownloadVoiceOperation)
    }

    override fun onDownloadProgress(serverId: String?, progress: Int) {
        YZJLog.debugDefault("$serverId---$progress")
    }

    override fun onDownloadFailed(serverId: String?) {
        // A null serverId is sent as an empty string.
        webJSCallHandler.sendCallback(
            model,
            JSCallbackCode.FAILED,
            serverId ?: ""
        )
        downloadService?.removeClient(this)
    }
}
