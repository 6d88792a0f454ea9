/*
 * Relays one download's outcome to an OnDownloadListener, and reports it at most once across all
 * callbacks that share the finished flag. On success it computes the elapsed time and calls
 * onComplete, then calls onSuccess with the reported path if that file exists, or onFail if it
 * does not. On failure it deletes the temp file and calls onFail. Progress updates are ignored.
 */
package com.galvonex.web.miniapp.source

import android.os.SystemClock
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils
import com.galvonex.request.AbsDownloadFileRequest
import com.galvonex.web.download.HybridDownloadHelper
import com.galvonex.web.helper.WebLogHelper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

class NetResourceDownloadCallback(
    private val finished: AtomicBoolean,
    private val startTime: Long,
    private val listener: HybridDownloadHelper.OnDownloadListener,
    private val appId: String,
    private val tempFilePath: String
) : AbsDownloadFileRequest.IDownlaodCallback {
    override fun onDownloadSuccess(downFilePath: String) {
        // compareAndSet lets only the first success or failure through, and any later call returns
        // without notifying.
        if (!finished.compareAndSet(false, true)) {
            return
        }
        // startTime must be an elapsedRealtime reading: a download started at 1000 and done at
        // 1750 gives a cost of 750 ms.
        val cost = SystemClock.elapsedRealtime() - startTime
        listener.onComplete()
        val dowloadFile = File(downFilePath)
        if (dowloadFile.exists()) {
            WebLogHelper.logInfoWithSubTag("WebResourceManager", appId, "onDownLoadFileSuccess: rename")
            listener.onSuccess(downFilePath, cost)
        } else {
            listener.onFail("下载失败")
        }
    }

    override fun onDownloadProgress(progress: Int) {
    }

    override fun onDownloadFail() {
        if (!finished.compareAndSet(false, true)) {
            return
        }
        WebLogHelper.logInfoWithSubTag("WebResourceManager", appId, "onDownLoadFileFailed: ")
        val tempFile = File(tempFilePath)
        if (tempFile.exists()) {
            FileUtils.deleteFile(tempFile)
        }
        listener.onFail("下载失败")
    }
}
