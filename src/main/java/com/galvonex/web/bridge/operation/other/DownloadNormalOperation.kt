/*
 * Downloads a file named by a web page's url argument into the web view directory of the current
 * app and reports the local path back. handle() validates the argument and derives a file name.
 * downloadFile then builds the target path and enqueues a NormalDownloadRequest on NetManager, and
 * the reply is sent later from the request callbacks. Success is confirmed by checking that the
 * target file exists. A failure removes any partial file before replying FAILED.
 */
package com.galvonex.web.bridge.operation.other

import android.text.TextUtils
import android.webkit.URLUtil
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManager
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.request.NormalDownloadRequest
import com.galvonex.utils.YZJFileUtils
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class DownloadNormalOperation : BaseOperation() {

    override fun handle() {
        val args = model.args
        if (args == null) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        // A missing key yields null, so the isEmpty check below covers both absent and blank urls.
        val url = args.optString("url", null)
        if (TextUtils.isEmpty(url)) {
            webJSCallHandler.sendCallback(model, JSCallbackCode.PARAMS_ERROR)
            return
        }

        val fileName: String =
            URLUtil.guessFileName(url, null, null) ?: url.substring(url.lastIndexOf('/') + 1)
        downloadFile(url, fileName)
    }

    fun downloadFile(downloadUrl: String?, fileName: String) {
        val downloadPath = YZJFileUtils.getFileWebViewPath(webJSCallHandler.webContext.viewModel.appId4)
        // The path is fixed before the request starts, and both callbacks use it rather than the
        // path the success callback receives.
        val downloadFilePath = File(downloadPath).absolutePath + File.separator + fileName
        val normalDownloadRequest = NormalDownloadRequest(downloadUrl, object : AbsDownloadFileRequest.IDownlaodCallback {
            override fun onDownloadSuccess(downFilePath: String) {
                val file = File(downloadFilePath)
                // If the file is missing despite the success callback, the page receives FAILED.
                if (file.exists()) {
                    val json = JSONObject()
                    try {
                        json.put("localPath", downloadFilePath)
                    } catch (e: JSONException) {}
                    webJSCallHandler.sendCallback(model, JSCallbackCode.SUCCESS, null, null, json)
                } else {
                    webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "下载失败")
                }
            }

            override fun onDownloadFail() {
                val file = File(downloadFilePath)
                if (file.exists()) {
                    FileUtils.deleteFile(file)
                }
                webJSCallHandler.sendCallback(model, JSCallbackCode.FAILED, "下载失败")
            }

            override fun onDownloadProgress(percentage: Int) {
                YZJLog.debug("DownloadNormal:", "onDownLoadFileProcess: $percentage%")
            }
        }, downloadFilePath, 0)
        NetManager.getInstance().enqueue(normalDownloadRequest)
    }
}
