/*
 * Uploads one local image file and reports either a fileId with a remote URL for Markdown or a
 * failure message. It checks the path, sends a SendShareLocalFileRequest through the suspending
 * NetManagerKt.request, and takes the first returned file info. That info's fileId becomes a URL
 * with the "w280" argument. Each failure path returns a failure outcome instead of throwing, and
 * exceptions are logged.
 */
package com.galvonex.ui.markdownmgr.utils

import com.melvenix.android.domain.KdFileInfo
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.request.SendShareLocalFileRequest
import com.galvonex.ui.markdownmgr.upload.MarkdownImageUploadOutcome
import com.galvonex.ui.markdownmgr.upload.MarkdownRemoteImageUrl
import java.io.File

/**
 * 将本地图片上传到文件服务并生成可插入 Markdown 的远程地址。
 */
object RichMarkdownUpload {

    suspend fun uploadLocalImageForMarkdown(localPath: String): MarkdownImageUploadOutcome {
        val path = localPath.trim()
        // The path is checked after trimming, so whitespace-only input fails here.
        if (path.isEmpty()) {
            return MarkdownImageUploadOutcome.failure("图片路径为空")
        }
        val file = File(path)
        if (!file.exists() || !file.isFile) {
            return MarkdownImageUploadOutcome.failure("图片文件不存在")
        }
        return try {
            val request = SendShareLocalFileRequest(null)
            request.setParam(listOf(path), false)
            request.setBizType("xuntong")
            request.setExpires(-1)
            val response = NetManagerKt.request(request)
            if (!response.isSuccess) {
                val msg = response.error?.errorMessage?.trim().orEmpty()
                // The server's trimmed message is used when present; otherwise a generic
                // upload-failed text is returned.
                return MarkdownImageUploadOutcome.failure(msg.ifEmpty { "上传失败" })
            }
            @Suppress("UNCHECKED_CAST")
            val list = response.result
            if (list.isNullOrEmpty()) {
                return MarkdownImageUploadOutcome.failure("服务器未返回文件信息")
            }
            // Only the first returned entry is used; any others are ignored.
            val fileId = list[0].fileId?.trim().orEmpty()
            if (fileId.isEmpty()) {
                return MarkdownImageUploadOutcome.failure("服务器未返回 fileId")
            }
            // A null URL from resolveUrl becomes a failure even though the upload succeeded.
            val url = MarkdownRemoteImageUrl.resolveUrl(fileId, "w280")
                ?: return MarkdownImageUploadOutcome.failure("无法生成图片下载地址")
            MarkdownImageUploadOutcome.success(fileId, url)
        } catch (ex: Exception) {
            YZJLog.error("RichMarkdownUpload", "uploadLocalImageForMarkdown error: ${ex.message}")
            // The exception message is returned, with a fallback when it is null.
            MarkdownImageUploadOutcome.failure(ex.message ?: "上传异常")
        }
    }
}
