/*
 * Starts a file download for a web page and routes its outcome back to that page's JS callback.
 * handle validates and normalises the arguments with MtpDownloadSafety and registers a listener
 * under the call's callbackId in MtpDownloadBridgeCallback. Only after that does it launch
 * MtpDownloadActivity with the same id, so an outcome reported under that id reaches this call.
 * The outcomes map to SUCCESS with filePath and fileSize, FAILED with a message, or CANCEL.
 */
package com.galvonex.web.bridge.operation.fileimg

import android.text.TextUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import com.galvonex.web.download.MtpDownloadActivity
import org.json.JSONObject

/**
 * webapp 下载文件，完成后回传本地路径。
 * data: { url, filename?, fileSize?, md5?, headers?, lightAppId?, lightAppName? }
 */
class MtpDownloadOperation : BaseOperation() {

    companion object {}

    override fun handle() {
        val json = model.args
        if (json == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val url = json.optString("url")
        // validateUrl returns an error text or null; a non-null text is both logged and sent back
        // as the PARAMS_ERROR message.
        MtpDownloadSafety.validateUrl(url)?.let { error ->
            YZJLog.infoWithTag("MtpDownloadOperation", "invalid url: $error")
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR, error)
            return
        }

        // Headers are parsed, passed through filterHeaders and copied into a HashMap for the
        // activity.
        val headers = HashMap(
            MtpDownloadSafety.filterHeaders(parseHeaders(json.optJSONObject("headers")))
        )

        // A blank filename falls back to one derived from the url; either way it is sanitised
        // before use.
        val fileName = json.optString("filename").takeIf { it.isNotBlank() }
            ?: MtpDownloadSafety.fileNameFromUrl(url)
        val safeFileName = MtpDownloadSafety.sanitizeFileName(fileName)

        var fileSize = json.optLong("fileSize", 0L)
        // Negative sizes are clamped, e.g. fileSize -5 becomes 0, the same as when the key is
        // absent.
        if (fileSize < 0) {
            fileSize = 0L
        }

        val md5 = json.optString("md5").trim()
        val lightAppId = json.optString("lightAppId").takeIf { it.isNotBlank() }
            ?: webJSCallHandler.webContext.viewModel?.appId4.orEmpty()

        val lightAppName = json.optString("lightAppName").takeIf { it.isNotBlank() }
            ?: webJSCallHandler.webContext.viewModel?.portalModel?.appName.orEmpty()

        val callbackId = model.callbackId
        // The callbackId is the registry key that links a reported outcome to this call, so it is
        // required.
        if (TextUtils.isEmpty(callbackId)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        MtpDownloadBridgeCallback.register(callbackId, object : MtpDownloadBridgeCallback.Listener {
            override fun onDownloaded(filePath: String, fileSize: Long) {
                val result = JSONObject()
                result.put("filePath", filePath)
                result.put("fileSize", fileSize)
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.SUCCESS,
                    null,
                    null,
                    result
                )
            }

            override fun onFailed(message: String?) {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.FAILED,
                    message.orEmpty()
                )
            }

            override fun onCancel() {
                webJSCallHandler.sendCallback(
                    model,
                    JSCallbackCode.CANCEL
                )
            }
        })

        MtpDownloadActivity.start(
            activity2,
            callbackId,
            url,
            safeFileName,
            fileSize,
            headers,
            lightAppId,
            lightAppName,
            md5
        )
    }

    /**
     * Copies a JSON object into an ordered string map, skipping blank keys and reading values with
     * optString; e.g. {"A":"1"," ":"x"} gives {A=1}, and null or empty input gives an empty map.
     */
    private fun parseHeaders(json: JSONObject?): Map<String, String> {
        if (json == null || json.length() == 0) {
            return emptyMap()
        }
        val map = linkedMapOf<String, String>()
        val it = json.keys()
        while (it.hasNext()) {
            val key = it.next() ?: continue
            if (key.isBlank()) {
                continue
            }
            map[key] = json.optString(key)
        }
        return map
    }
}
