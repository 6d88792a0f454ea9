/*
 * Adapts a range download to one KdFileInfo. The info supplies the URL and the known length, and
 * it decides which extra headers are attached. After the response arrives, parseHeader runs
 * refreshFileInfo and swallows any exception, so a header problem is never thrown from it. The
 * same info object is changed in place with a name, an extension and a total length, so anyone
 * holding it sees the refreshed values.
 */
package com.galvonex.request

import android.text.TextUtils
import com.melvenix.android.domain.KdFileInfo
import com.melvenix.android.util.StringUtils
import com.melvenix.android.util.URLEncodeUtils
import com.melvenix.android.util.UrlUtils
import com.galvonex.android.service.IRuntimeService
import com.galvonex.android.service.base.YzjServices
import com.galvonex.utils.MediaDispositionFormat
import java.net.URL

abstract class DownloadKdFileRequest protected constructor(
        protected val downloadFileInfo: KdFileInfo,
        callback: DownloadCallback) : DownloadRangeRequest(downloadFileInfo.downloadUrl, callback) {

    /**
     * Accept-Language is added only when the file has a non-blank fileId.
     */
    override fun needAcceptLanguageInHeader(): Boolean {
        return !StringUtils.isBlank(downloadFileInfo.fileId)
    }

    override fun needOpenTokenInHeader(): Boolean {
        // The open token is sent for fileId-backed files, and also for any URL that
        // UrlUtils.isInternalUrl accepts.
        return !StringUtils.isBlank(downloadFileInfo.fileId) || UrlUtils.isInternalUrl(downloadFileInfo.downloadUrl)
    }

    override fun getFileLength(): Long {
        return downloadFileInfo.fileLength
    }

    override fun needUseAgentInHeader(): Boolean {
        // If the runtime service is missing, the host check stays false.
        val runtimeService = YzjServices.getInstance().getService("runtime") as IRuntimeService?
        var checkUrlUseAgent = false
        runtimeService?.run {
            val host = host()
            val urlHost = getURLHost(downloadFileInfo.downloadUrl)
            checkUrlUseAgent = !TextUtils.isEmpty(host) && TextUtils.equals(host, urlHost)
        }
        return StringUtils.isBlank(downloadFileInfo.fileId).not() || checkUrlUseAgent
    }

    override fun parseHeader(headers: Map<String, String>, responseInfo: DownloadResponseInfo) {
        try {
            refreshFileInfo(headers, responseInfo)
        } catch (e: Exception) {
        }
    }

    /**
     * Header keys are matched exactly, so the capitalised and the lower-case spellings are tried
     * in turn. Content-Disposition is read only while no file name is known, and it never replaces
     * an extension that is already set.
     */
    private fun refreshFileInfo(headers: Map<String, String>, responseInfo: DownloadResponseInfo) {
        if (headers.isEmpty()) return
        var fileName = downloadFileInfo.downloadFileNameCompat.orEmpty()
        var fileExt = downloadFileInfo.fileExt.orEmpty()
        if(TextUtils.isEmpty(fileName)) {
            val contentDisposition = headers["Content-Disposition"]
            if (contentDisposition.isNullOrEmpty().not()) {
                contentDisposition?.run {
                    val downloadFileName = MediaDispositionFormat.getFilename(URLEncodeUtils.decodeURL(this))
                    val downloadExt = MediaDispositionFormat.getExtension(downloadFileName)
                    if(downloadFileName.isNullOrEmpty().not() && fileName.isNullOrEmpty()) {
                        fileName = downloadFileName
                    }
                    if(downloadExt.isNullOrEmpty().not() && fileExt.isNullOrEmpty()) {
                        fileExt = downloadExt
                    }
                }
            }
        }
        if(TextUtils.isEmpty(fileName)) {
            val contentDisposition = headers["content-disposition"]
            if (contentDisposition.isNullOrEmpty().not()) {
                contentDisposition?.run {
                    val downloadFileName = MediaDispositionFormat.getFilename(URLEncodeUtils.decodeURL(this))
                    val downloadExt = MediaDispositionFormat.getExtension(downloadFileName)
                    if(downloadFileName.isNullOrEmpty().not() && fileName.isNullOrEmpty()) {
                        fileName = downloadFileName
                    }
                    if(downloadExt.isNullOrEmpty().not() && fileExt.isNullOrEmpty()) {
                        fileExt = downloadExt
                    }
                }
            }
        }
        // Blank values never overwrite the stored name or extension.
        if(StringUtils.isBlank(fileName).not()) {
            downloadFileInfo.fileName = fileName
        }
        if(StringUtils.isBlank(fileExt).not()) {
            downloadFileInfo.fileExt = fileExt
        }
        // A positive Content-Range total takes priority. For example, contentRangeTotal 5000 sets
        // fileLength to 5000 whatever Content-Length says.
        if ((responseInfo.contentRangeTotal ?: 0L) > 0) {
            downloadFileInfo.fileLength = responseInfo.contentRangeTotal ?: 0
        } else if (responseInfo.isPartialContent.not()) {
            var fileLength = downloadFileInfo.fileLength
            if (fileLength <= 0) {
                fileLength = headers["Content-Length"]?.toLongOrNull()?.takeIf { it > 0 } ?: 0L
            }
            if (fileLength <= 0){
                fileLength = headers["content-length"]?.toLongOrNull()?.takeIf { it > 0 } ?: 0L
            }
            if (fileLength > 0) {
                downloadFileInfo.fileLength = fileLength
            }
        }
    }

    /**
     * Returns null for a null, empty or malformed URL, so the agent host check then fails.
     */
    private fun getURLHost(urlStr: String?): String? {
        return when {
            urlStr.isNullOrEmpty() -> null
            else -> try {
                val url = URL(urlStr)
                url.host
            } catch (e: Exception) {
                null
            }
        }
    }
}
