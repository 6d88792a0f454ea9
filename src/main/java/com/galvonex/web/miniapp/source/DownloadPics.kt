/*
 * Downloads advert pictures as network resources and skips those already cached.
 * downloadPicsCached filters pics with hasPicCache, then runs downloadPicOne for each remaining
 * URL concurrently inside coroutineScope and waits for all of them. The returned list holds one
 * result per downloaded picture only, so three URLs of which one is cached give two entries.
 * downloadPicOne turns the callback listener of requestDownloadNetResource into a suspend call
 * that returns true or false.
 */
package com.galvonex.web.miniapp.source

import com.galvonex.web.download.HybridDownloadHelper
import com.galvonex.web.helper.WebLogHelper
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine

//关键点：用HybridDownloadHelper，将图片作为资源下载，靠callback来判断
suspend fun downloadPicsCached(
    pics: List<String>,
    downloadPath: String
): List<Boolean> = coroutineScope { // 使用 coroutineScope 处理异步操作
    val picsWaitingForDownload = mutableListOf<String>()
    // Cached pictures are only logged and are left out of the result list.
    pics.forEach { picUrl ->
        val hasCache = WebResourceManager.hasPicCache(picUrl, downloadPath)
        if (hasCache) {
            WebLogHelper.logErrorWithSubTag("showWebViewAd", null, "图片已缓存: $picUrl")
        } else {
            picsWaitingForDownload.add(picUrl)
        }
    }

    // 使用协程并行下载每个图片
    val downloadJobs = picsWaitingForDownload.map { picUrl ->
        async {
            downloadPicOne(picUrl, downloadPath)
        }
    }

    // 等待所有图片下载完成并获取结果
    downloadJobs.awaitAll()
}

suspend fun downloadPicOne(picUrl: String, downloadPath: String): Boolean {
    return try {
        // The flag ensures that only the first of onFail or onSuccess resumes the continuation,
        // because resuming it twice would throw.
        suspendCancellableCoroutine { continuation ->
            val isContinuationResumed = AtomicBoolean(false)
            val onDownloadListener = object : HybridDownloadHelper.OnDownloadListener {
                override fun onFail(s: String?) {
                    WebLogHelper.logWarnWithSubTag("showWebViewAd", null,"图片下载失败: $picUrl, 原因: ${s}")
                    // 下载失败，删除对应的文件路径
                    File(downloadPath).delete()
                    if (isContinuationResumed.compareAndSet(false, true)) {
                        continuation.resume(false) {}
                    }
                }

                override fun onSuccess(filePath: String?, fileSize: Long) {
                    WebLogHelper.logInfoWithSubTag("showWebViewAd", null,"图片下载成功: $picUrl, filePath: $filePath")
                    if (isContinuationResumed.compareAndSet(false, true)) {
                        continuation.resume(true) {}
                    }
                }

                // This does nothing; the result comes only from onFail or onSuccess.
                override fun onComplete() {
                    // 不需要特殊处理，completion 由协程处理
                }
            }
            WebResourceManager.requestDownloadNetResource(picUrl, downloadPath, null, onDownloadListener)
            // Registered after the request has started; cancelling the waiting coroutine logs the
            // cancellation and deletes downloadPath.
            continuation.invokeOnCancellation {
                WebLogHelper.logErrorWithSubTag("showWebViewAd", null,"图片下载取消: $picUrl")
                // 取消时删除对应的文件路径
                File(downloadPath).delete()
            }
        }
    } catch (e: Exception) {
        // Any exception thrown while suspending, including one from starting the request, becomes
        // false, so one picture does not fail the whole batch.
        WebLogHelper.logWarnWithSubTag("showWebViewAd", null,"图片下载异常: $picUrl, 异常: ${e.message}")
        false
    }
}
