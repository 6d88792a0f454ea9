/*
 * Makes sure the download directory exists, downloads only the pictures that WebResourceManager
 * does not report as cached, and then builds one Boolean per input URL in input order. A URL
 * counts as done when it was cached, or when its downloadPics result at the same index is true and
 * a file named by its URL-encoded form exists. The result goes to the callback on
 * Dispatchers.Main, and any exception thrown along the way becomes an onError there too.
 */
package com.galvonex.web.miniapp.source

import com.galvonex.web.helper.WebLogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.net.URLEncoder

/**
 * 下载图片任务
 */
suspend fun downloadPicsTask(
    downloadPath: String,
    pics: List<String>,
    callback: WebResourceManager.DownloadPicsCallback
) {
    try {
        // 确保目录存在
        val dir = File(downloadPath)
        if (!dir.exists()) {
            // The result of mkdirs is only logged; a failed create does not stop the task here.
            val created = (if (!downloadPath.endsWith(File.separator)) File(downloadPath + File.separator) else dir).mkdirs()
            WebLogHelper.logErrorWithSubTag(
                "showWebViewAd",
                null,
                "创建目录: $downloadPath, 结果: $created"
            )
        } else if (!dir.isDirectory) {
            // 如果是文件而不是目录，先删除再创建
            if (dir.delete() && dir.mkdirs()) {
                WebLogHelper.logErrorWithSubTag(
                    "showWebViewAd",
                    null,
                    "重建下载目录: $downloadPath"
                )
            } else {
                // This is caught by the outer catch and reaches the callback as a "下载错误" error.
                throw Exception("路径存在但不是目录，且无法重建: $downloadPath")
            }
        }

        // 检查哪些图片已经缓存
        val cachedPics = pics.filter { url ->
            WebResourceManager.hasPicCache(url, downloadPath)
        }

        // 只下载未缓存的图片
        val picsToDownload = pics.filter { url -> !cachedPics.contains(url) }
        // downloadResults is read by position, parallel to picsToDownload, so index i describes
        // picsToDownload[i].
        val downloadResults = WebResourceManager.downloadPics(picsToDownload, downloadPath)

        // 检查下载结果，并创建与原始pics列表对应的结果
        val completeResults = pics.map { url ->
            // 处理Uri编码问题，确保文件名一致
            val encodedUrl = URLEncoder.encode(url, "UTF-8")
            val file = File(downloadPath, encodedUrl)

            // 首先检查是否已经缓存
            val isCached = cachedPics.contains(url)
            if (isCached) {
                true
            } else {
                // 再检查是否在下载列表中成功下载
                val downloadIndex = picsToDownload.indexOf(url)
                val isDownloaded =
                    downloadIndex != -1 && downloadResults.getOrNull(downloadIndex) == true && file.exists()

                // 如果下载失败但文件存在（损坏的文件），删除它
                if (!isDownloaded && file.exists()) {
                    // A leftover file from a failed download is removed, and this entry reports
                    // false.
                    file.delete()
                    false
                } else {
                    isDownloaded
                }
            }
        }

        withContext(Dispatchers.Main) {
            val allSuccess = completeResults.all { it == true }

            if (allSuccess) {
                callback.onPicsDownloaded(completeResults)
            } else {
                val failedIndices = completeResults.withIndex()
                    .filter { it.value != true }
                    .map { it.index }

                // A size mismatch is only logged; the missing indices already read as not
                // downloaded through getOrNull.
                if (downloadResults.size != picsToDownload.size) {
                    WebLogHelper.logWarnWithSubTag(
                        "showWebViewAd",
                        null,
                        "结果数量不匹配: ${downloadResults.size} != ${picsToDownload.size}"
                    )
                }

                // For example, two failures out of five URLs produce "2/5图片下载失败".
                callback.onError(Exception("${failedIndices.size}/${pics.size}图片下载失败"))
            }
        }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            callback.onError(Exception("下载错误: ${e.message}"))
        }
    }
}
