/*
 * Downloads a file with GET and resumes from whatever is already in the temp file at getFilePath()
 * by sending a Range header. The body is streamed into that temp file, which is then moved to
 * getTargetPath(). getHeaders stores the temp file size in localSize. parseNetworkResponse relies
 * on that value to check that a 206 Content-Range starts where the local file ends, and to choose
 * between appending and rewriting. localSize is only set in getHeaders, so it stays 0 unless
 * headers were built before the response is parsed. Progress goes to the callback as an integer
 * percent of a total taken from Content-Range, getFileLength() or Content-Length.
 */
package com.galvonex.request

import android.text.TextUtils
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel
import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.networksdk.network.NetworkResponse
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.AbstractCleanRequest
import com.galvonex.utils.PatternUtils
import java.io.File
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.util.Locale
import java.util.regex.Pattern

/**
 * 大文件下载 GET + Range 请求
 */
abstract class DownloadRangeRequest protected constructor(
    url: String,
    private val callback: DownloadCallback
) : AbstractCleanRequest<Void?>(
    Method.GET, url, object : Response.Listener<Void?>() {
        /**
         * Does nothing on success; completion is reported through callback.onComplete inside
         * parseNetworkResponse.
         */
        protected override fun onSuccess(v: Void?) {}

        /**
         * Every failure the framework delivers, including the errors returned from
         * parseNetworkResponse, ends up as onFail2 with no details.
         */
        protected override fun onFail(networkException: NetworkException?) {
            callback.onFail2()
        }
    }
) {
    // Sent as the Cookie header only when non-empty; set through setCookie.
    private var cookie: String? = null
    private var referer: String? = null
    // Accepts "bytes start-end/total" in any case, with surrounding spaces, where total may be
    // "*"; for "bytes 100-199/1000" the groups are 100, 199 and 1000.
    private val contentRangePattern =
        PatternUtils.compileWithFlags("^\\s*bytes\\s+(\\d+)-(\\d+)/(\\d+|\\*)\\s*$", Pattern.CASE_INSENSITIVE).toRegex()
    // Final location; the temp file is moved here only after the whole stream has been written.
    abstract fun getTargetPath(): String

    // Hands status and Content-Range total to parseHeader so subclasses need not parse the header
    // again.
    data class DownloadResponseInfo(
        val statusCode: Int,
        val contentRangeTotal: Long?,
        val isPartialContent: Boolean
    )

    // Temp file that is written to; its current size decides the Range offset.
    abstract fun getFilePath(): String
    // Declared full size; a value of 0 or less counts as unknown for progress.
    abstract fun getFileLength(): Long

    override fun needPayload(): Boolean {
        return true
    }

    // The result type is Void?, so there is nothing to build from a body string; file content is
    // handled in parseNetworkResponse.
    protected override fun parse(body: String?): Void? {
        return null
    }

    protected abstract fun parseHeader(headers: Map<String, String>, responseInfo: DownloadResponseInfo)

    /** 开启断点下载，默认开启 */
    var resumeDownloadEnabled = true
    // Temp file size when headers were built; stays 0 when resume is off or the file does not
    // exist.
    private var localSize: Long = 0

    override fun getHeaders(): MutableMap<String, String> {
        val headers: MutableMap<String, String> = super.getHeaders() ?: HashMap()
        if (!TextUtils.isEmpty(cookie)) {
            headers[KEY_COOKIE_VERIFY] = cookie!!
        }
        if (!TextUtils.isEmpty(referer)) {
            headers[KEY_REFERER] = referer!!
        }
        // For a 4096-byte temp file this sends "Range: bytes=4096-"; with getFileLength() 10000
        // the initial progress is 4096*100/10000 = 40.
        if (resumeDownloadEnabled) {
            val absolutePath: Path = Paths.get(getFilePath())
            if (Files.exists(absolutePath)) {
                localSize = Files.size(absolutePath)
                headers[HEADER_RANGE] = "bytes=$localSize-"
                //设置下载进度
                val totalLength: Long = getFileLength()
                if (totalLength > 0) {
                    callback.onProgress((localSize * 100 / totalLength).toInt())
                }
            }
        }
        return headers
    }

    override fun parseNetworkResponse(networkResponse: NetworkResponse): Response<Void?> {
        val statusCode: Int = networkResponse.statusCode
        // 200 或 206：成功
        if (statusCode != HTTP_OK
            && statusCode != HTTP_PARTIAL
            && statusCode != HTTP_RANGE_NOT_SATISFIABLE
        ) {
            // Any status other than 200, 206 and 416 fails with code -1.
            return Response.error(
                ServerException(
                    -1,
                    FlutterMultiLangModel.getFormattedText("ext_server_error_try_later", null)
                )
            )
        }
        val rangeNotSatisfiable = statusCode == HTTP_RANGE_NOT_SATISFIABLE
        // 416 fails with its own status as the error code; the temp file is not touched, so it
        // keeps its bytes.
        if (rangeNotSatisfiable) {
            return Response.error(
                ServerException(
                    HTTP_RANGE_NOT_SATISFIABLE,
                    FlutterMultiLangModel.getFormattedText(
                        "ext_server_error_try_later",
                        null
                    )
                )
            )
        }
        val path: String = getFilePath()
        val tempPath = Paths.get(path)
        val headers: Map<String, String> = networkResponse.headers ?: emptyMap()
        val contentRangeInfo = parseContentRangeHeader(headers)
        // A 206 whose start does not line up with localSize is rejected before anything is
        // written.
        val partialError = validatePartialResponse(statusCode, localSize, contentRangeInfo)
        if (partialError != null) {
            return Response.error(partialError)
        }
        val effectiveRangeStart = effectiveRangeStart(statusCode, localSize, contentRangeInfo)
        // Append only when the server continues exactly at the end of existing data; otherwise
        // openRandomAccessFile recreates the file, and a 200 always restarts from 0.
        val append =
            statusCode == HTTP_PARTIAL
                    && localSize > 0
                    && effectiveRangeStart == localSize
        //解析更新进度
        parseHeader(
            headers,
            DownloadResponseInfo(
                statusCode = statusCode,
                contentRangeTotal = contentRangeInfo?.total,
                isPartialContent = statusCode == HTTP_PARTIAL
            )
        )
        // A missing or negative length becomes -1, which the total resolution treats as absent.
        val streamLength: Long = networkResponse.contentLength?.takeIf { it >= 0 } ?: -1L
        val progressTotal = resolveTotalBytesForProgress(
            statusCode,
            headers,
            contentRangeInfo?.total,
            effectiveRangeStart,
            streamLength,
            getFileLength()
        )
        // use closes both the stream and the file even when writing throws.
        return try {
            networkResponse.stream.use { inputStream ->
                openRandomAccessFile(path, append).use { raf ->
                    writeFileStream(
                        stream = inputStream,
                        file = raf,
                        totalLength = progressTotal,
                        startOffset = effectiveRangeStart
                    )
                }
            }
            //保存文件
            val targetPath = getTargetPath()
            val targetNewPath = Paths.get(targetPath)
            // Runs only after a full write and overwrites any existing target.
            Files.move(tempPath, targetNewPath, StandardCopyOption.REPLACE_EXISTING)
            callback.onComplete(targetPath)
            Response.success(null)
        } catch (e: Exception) {
            // Any exception from writing or moving becomes a NetworkException; the temp file is
            // left in place, so a later request can resume from its size.
            YZJLog.errorWithThrowable(TAG, "parse download response error", e)
            Response.error(NetworkException(e))
        }
    }

    // Tries an exact key match first, then falls back to a case-insensitive scan, because header
    // key casing varies.
    private fun headerFirst(headers: Map<String, String>, name: String): String? {
        headers[name]?.let { return it }
        val lower = name.lowercase(Locale.ROOT)
        return headers.entries.find { it.key.equals(lower, ignoreCase = true) }?.value
    }

    // Creates missing parent directories. When not appending, the existing file is deleted and
    // recreated empty, so stale bytes past the new content cannot remain.
    private fun openRandomAccessFile(path: String, append: Boolean): RandomAccessFile {
        val file = File(path)
        file.parentFile?.mkdirs()
        return if (append) {
            RandomAccessFile(file, "rw")
        } else {
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()
            RandomAccessFile(file, "rw")
        }
    }

    private fun writeFileStream(
        stream: InputStream,
        file: RandomAccessFile,
        totalLength: Long,
        startOffset: Long
    ) {
        val buffer = ByteArray(BUFFER_SIZE)
        var number: Int
        var downloaded = startOffset
        // Writing starts at startOffset, which equals the current file length when appending.
        file.seek(startOffset)
        var lastProgress = -1
        // With startOffset 4096 and total 10000, after 904 more bytes downloaded is 5000 and
        // progress is 50. A percent is only sent when it differs from the last one sent.
        while (stream.read(buffer).also { number = it } != -1) {
            file.write(buffer, 0, number)
            downloaded += number.toLong()
            // A total of 0 means unknown, so no progress is reported while writing.
            if (totalLength > 0) {
                val progress = (downloaded * 100 / totalLength).toInt()
                if (progress != lastProgress) {
                    lastProgress = progress
                    callback.onProgress(progress)
                }
            }
        }
    }

    fun setCookie(cookie: String?) {
        this.cookie = cookie
    }

    fun setInterceptDownloadReferer(referer: String?) {
        this.referer = referer
    }

    /**
     * 解析 Content-Range（206）
     */
    private fun parseContentRangeHeader(headers: Map<String, String>): ContentRangeInfo? {
        val value = headerFirst(headers, "Content-Range") ?: return null
        val trimmed = value.trim()
        val match = contentRangePattern.find(trimmed) ?: return null
        val start = match.groupValues[1].toLong()
        val endInclusive = match.groupValues[2].toLong()
        val totalToken = match.groupValues[3]
        // "*" means the server did not state the full size.
        val total = if (totalToken == "*") {
            null
        } else {
            totalToken.toLong()
        }
        return ContentRangeInfo(
            rangeStart = start,
            rangeEndInclusive = endInclusive,
            total = total
        )
    }

    /**
     * 应解析出的片段起始偏移
     * 200：整文件从 0 起；206：以 Content-Range 为准；无头时退回本地偏移。
     */
    private fun effectiveRangeStart(
        statusCode: Int,
        localSize: Long,
        rangeInfo: ContentRangeInfo?
    ): Long {
        // A 206 with "bytes 4096-9999/10000" gives 4096. A 206 without a parsable header falls
        // back to localSize, or 0 when nothing is stored locally.
        return when {
            statusCode == HTTP_OK -> 0L
            rangeInfo != null -> rangeInfo.rangeStart
            localSize <= 0L -> 0L
            else -> localSize
        }
    }

    // Priority is: a positive Content-Range total, then a positive getFileLength(), then
    // Content-Length for 200, then start plus remaining length for 206. 0 means unknown.
    private fun resolveTotalBytesForProgress(
        statusCode: Int,
        headers: Map<String, String>,
        contentRangeTotal: Long?,
        rangeStartOffset: Long,
        streamContentLength: Long,
        fileDeclaredTotal: Long
    ): Long {
        contentRangeTotal?.takeIf { it > 0L }?.let { return it }
        if (fileDeclaredTotal > 0L) {
            return fileDeclaredTotal
        }
        if (statusCode == HTTP_OK) {
            headerFirst(headers, "Content-Length")
                ?.toLongOrNull()
                ?.takeIf { it > 0L }
                ?.let { return it }
        }
        // For 206 the body is only the remainder, so start 4096 plus length 5904 gives 10000. The
        // stream length is preferred over the header.
        if (statusCode == HTTP_PARTIAL) {
            val len = streamContentLength.takeIf { it > 0L }
                ?: headerFirst(headers, "Content-Length")
                    ?.toLongOrNull()
                    ?.takeIf { it > 0L }
                    ?: 0L
            if (len > 0L) {
                val total = rangeStartOffset + len
                if (total > 0L) {
                    return total
                }
            }
        }
        return 0L
    }

    /** 与 [localSize] 已下载字节对齐；禁止 Content-Range 明显为从 0 与已有文件叠写 */
    private fun validatePartialResponse(
        statusCode: Int,
        localSize: Long,
        contentRangeInfo: ContentRangeInfo?
    ): NetworkException? {
        // Only 206 responses are checked; a 200 is always accepted because it rewrites the file
        // from 0.
        if (statusCode != HTTP_PARTIAL) {
            return null
        }
        val rangeStart = contentRangeInfo?.rangeStart
        // With an empty local file, a 206 is accepted only if it starts at 0 or has no parsable
        // Content-Range.
        if (localSize == 0L) {
            return if (rangeStart != null && rangeStart != 0L) {
                NetworkException(
                    IllegalStateException(
                        "206 response starts at $rangeStart but local file is empty"
                    )
                )
            } else {
                null
            }
        }
        // A 206 without a parsable Content-Range passes here and is later treated as starting at
        // localSize.
        if (rangeStart != null && rangeStart != localSize) {
            return NetworkException(
                IllegalStateException(
                    "Content-Range start=$rangeStart does not match local size=$localSize"
                )
            )
        }
        return null
    }

    // Parsed form of Content-Range; total is null when the header gave "*".
    private data class ContentRangeInfo(
        val rangeStart: Long,
        val rangeEndInclusive: Long,
        val total: Long?
    )

    // Receives completion with the target path, integer percent progress, and a failure signal
    // without details.
    interface DownloadCallback {
        fun onComplete(filePath: String)
        fun onProgress(progress: Int)
        fun onFail2()
    }

    companion object {
        private const val TAG = "DownloadRangeRequest"
        private const val HEADER_RANGE = "Range"
        private const val KEY_COOKIE_VERIFY = "Cookie"
        private const val HTTP_OK = 200
        private const val HTTP_PARTIAL = 206
        private const val HTTP_RANGE_NOT_SATISFIABLE = 416
        /**
         * 20 KiB is read and written per loop iteration.
         */
        private const val BUFFER_SIZE = 20 * 1024
        private const val KEY_REFERER = "Referer"
    }
}
