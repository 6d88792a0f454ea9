/*
 * Handles the bridge request to stop the shared recording. It registers itself as a record-service
 * client, then stops the service on the UI thread and answers the page from whichever callback the
 * service raises. It replies only when uploadResult is false and removes itself as a client in
 * both callbacks.
 */
package com.galvonex.web.bridge.operation.record

import com.melvenix.android.bizservice.BizServiceFactory
import com.melvenix.android.bizservice.IRecordService
import com.melvenix.android.bizservice.service.RecordService
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject

/**
 * @description :停止录音
 */
class MtpStopRecordOperation : BaseOperation(), IRecordService.ICallback {

    private val recordService: RecordService = BizServiceFactory.getRecordService() as RecordService
    private var resultJson: JSONObject? = null

    override fun handle() {
        // The stop timestamp is taken before the hop to the UI thread.
        val sysTime = System.currentTimeMillis()
        // The client is registered before stop, so the finish or error callback reaches this
        // instance.
        recordService.addClient(this)
        activity.runOnUiThread {
            recordService.stop(false, sysTime)
        }
    }

    override fun onRecordFinish(
        filePath: String,
        len: Long,
        format: String,
        sampleLen: Long,
        uploadResult: Boolean,
        what: Int
    ) {
        resultJson = JSONObject()
        try {
            resultJson?.put("localId", filePath)
            resultJson?.put("len", len)
            resultJson?.put("format", format)
            resultJson?.put("size", sampleLen)
        } catch (e: JSONException) {
        }
        if (!uploadResult) {
            val localIds: MutableList<String?> = ArrayList()
            localIds.add(filePath)
            // The reply carries localId (the file path), len, format and size (from sampleLen).
            resultJson?.let {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.SUCCESS,
                    dataMap = it
                )
            }
        }
        recordService.removeClient(this)
    }

    override fun onRecordError(errorType: IRecordService.ErrorType, error: String, uploadResult: Boolean) {
        // The error is sent only when uploadResult is false; the client is removed in every case.
        if (!uploadResult) {
            webJSCallHandler.sendCallback(
                model,
                JSCallbackCode.FAILED,
                error
            )
        }
        recordService.removeClient(this)
    }
}
