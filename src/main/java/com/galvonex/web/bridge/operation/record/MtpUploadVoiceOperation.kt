/*
 * Uploads the single file named by the JS argument localId and answers JS with the server id it
 * gets back. handle checks the argument, registers this operation as a client of the upload
 * service and starts the upload. The service then calls onUploadSuccess or onUploadFailed, and
 * each of them answers JS and removes this client again.
 */
package com.galvonex.web.bridge.operation.record

import android.text.TextUtils
import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

class MtpUploadVoiceOperation : BaseOperation(),
    LightAppUploadAndDownloadService.IUploadCallback {
    /**
     * Set in handle, then used by both callbacks to unregister this client once the upload ends.
     */
    private var uploadService: LightAppUploadAndDownloadService? = null

    override fun handle() {
        val json = model.args
        if (json == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, null, null, null, false)
            return
        }

        // A missing key and an empty string both fail the isEmpty check and answer PARAMS_ERROR.
        val localId = json.optString("localId", null)
        if (TextUtils.isEmpty(localId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, null, null, null, false)
            return
        }

        uploadService = BizServiceFactory.getLightAppUploadAndDownloadService()
        // The client is registered before the upload starts, so the service has this operation to
        // call back.
        uploadService?.addClient(this)
        val files = ArrayList<String>()
        files.add(localId)
        val appId = webJSCallHandler.webContext.viewModel.appId4
        uploadService?.uploadFiles(files, true, appId, "temp")
    }

    override fun onUploadSuccess(localId: String?, serverId: String?, response: String?) {
        val json = JSONObject()
        try {
            json.put("serverId", serverId)
            // JS receives only {"serverId": ...}; the localId and response given to this callback
            // are not forwarded.
            webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, json, false)
        } catch (e: JSONException) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, null, null, null, false)
        }
        uploadService!!.removeClient(this)
    }

    override fun onUploadFailed(message: String?) {
        webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, null, null, null, false)
        uploadService!!.removeClient(this)
    }
}
