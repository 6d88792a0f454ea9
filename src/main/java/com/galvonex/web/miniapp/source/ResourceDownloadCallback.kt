/*
 * Reports a download's result to an OnDownloadListener and marks finished[0] so the holder of the
 * array can see completion. Existence is checked on the constructor's filePath, not on the path
 * the request reports, and that same path is deleted on failure.
 */
package com.galvonex.web.miniapp.source

import android.os.SystemClock
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.web.download.HybridDownloadHelper
import com.galvonex.web.helper.WebLogHelper
import java.io.File

class ResourceDownloadCallback(
    private val finished: BooleanArray,
    private val startTime: Long,
    private val listener: HybridDownloadHelper.OnDownloadListener,
    private val filePath: String,
    private val appId: String
) : AbsDownloadFileRequest.IDownlaodCallback {
    override fun onDownloadSuccess(downFilePath: String) {
        // The flag is set without checking its prior value, so each call notifies the listener
        // again.
        finished[0] = true
        val cost = SystemClock.elapsedRealtime() - startTime
        listener.onComplete()
        val dowloadFile = File(filePath)
        if (dowloadFile.exists()) {
            WebLogHelper.logInfoWithSubTag("WebResourceManager", appId, "onDownLoadFileSuccess: rename")
            listener.onSuccess(filePath, cost)
        } else {
            listener.onFail("下载失败")
        }
    }

    override fun onDownloadProgress(progress: Int) {
    }

    override fun onDownloadFail() {
        finished[0] = true
        WebLogHelper.logInfoWithSubTag("WebResourceManager", appId, "onDownLoadFileFailed: ")
        // The destination path also serves as the temp file, so a partial download there is
        // removed.
        val tempFile = File(filePath)
        if (tempFile.exists()) {
            FileUtils.deleteFile(tempFile)
        }
        listener.onFail("下载失败")
    }
}
