/*
 * Builds readable log text for OkHttp requests and for responses the caller has already collected.
 * Each block is sent as one message to YZJLog.logNetworkMsg. logRequest frames a request with
 * start and end banners, the host from getHost, the media type and the headers. It adds the body
 * text only when convertSize and the media-type checks mark the body as small form, JSON or text
 * content, and readRequestBody then serializes it. logResponse runs the result through prettyPrint
 * so JSON becomes indented lines. No state is kept between calls.
 */
package com.galvonex.networksdk.utils

import android.text.TextUtils

import com.galvonex.logsdk.YZJLog

import java.io.IOException
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

import kotlin.jvm.JvmStatic

import okhttp3.Request

import okio.Buffer

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * @描述: 输出网络请求日志到文件
 */
object NetWorkOutputLogToFileUtil {

    /**
     * Returns the text split into lines, re-indented with four spaces per level when it starts
     * with { or [ and parses as JSON; text that fails to parse is returned as given, because the
     * reassignment happens only after parsing succeeds.
     */
    private fun prettyPrint(s: String): List<String> {
        var prettyPrint = s
        try {
            prettyPrint = if (prettyPrint.startsWith("{")) {
                val jsonObject = JSONObject(prettyPrint)
                jsonObject.toString(4)
            } else if (prettyPrint.startsWith("[")) {
                val jsonArray = JSONArray(prettyPrint)
                jsonArray.toString(4)
            } else {
                prettyPrint
            }
        } catch (e: JSONException) {
            // 不是合法的 JSON，保留原始文本
        }
        return prettyPrint.lines()
    }

    /**
     * 根据给定的单位将以字节为单位的大小转换为相应的大小表示形式
     * @param size 要转换的字节数
     * @param requiredUnit 所需的单位：
     *   1 - 字节
     *   2 - 千字节 (KB)
     *   3 - 兆字节 (MB)
     *   4 - 吉字节 (GB)
     *   其他 - 兆字节 (MB)
     * @return 转换后的大小表示形式，出错时返回 1000.0
     */
    private fun convertSize(size: Long, requiredUnit: Int): Double {
        // Zero and negative sizes return 0.0 without formatting, including the -1 that OkHttp's
        // contentLength reports for an unknown length.
        if (size <= 0) {
            return 0.0
        }
        try {
            // 根据传入的单位进行大小的转换和显示
            val decimalFormat = DecimalFormat("#.00", DecimalFormatSymbols(Locale.US))
            // The #.00 pattern rounds to two decimals; for example, 15,000 bytes in unit 3 is
            // 0.0143 MB, which formats to .01 and parses to 0.01.
            return when (requiredUnit) {
                1 -> {
                    // 保持字节（B）
                    decimalFormat.format(size.toDouble()).toDouble()
                }

                2 -> {
                    // 转换为千字节（KB）
                    decimalFormat.format((size.toDouble() / 1024).toDouble()).toDouble()
                }

                3 -> {
                    // 转换为兆字节（MB）
                    decimalFormat.format((size.toDouble() / 1024 / 1024).toDouble()).toDouble()
                }

                4 -> {
                    // 转换为千兆字节（GB）
                    decimalFormat.format((size.toDouble() / 1024 / 1024 / 1024).toDouble())
                        .toDouble()
                }

                else -> {
                    // 默认转换为兆字节（MB）
                    decimalFormat.format((size.toDouble() / 1024 / 1024).toDouble()).toDouble()
                }
            }
        } catch (e: Throwable) {

        }
        // Reached only when formatting or parsing throws; logRequest then sees 1000.0, which is
        // above its size limit, so the body is not read.
        return 1000.0
    }

    @JvmStatic
    fun getHost(requestUrl: String): String {
        return if (requestUrl.startsWith("https://")) {
            requestUrl.replace("https://", "")
                .substringBefore("/")
        } else if (requestUrl.startsWith("http://")) {
            requestUrl.replace("http://", "")
                .substringBefore("/")
        } else {
            requestUrl
        }
    }

    /**
     * 日志
     */
    @JvmStatic
    @Throws(IOException::class)
    fun logRequest(request: Request?) {
        // A null request is still recorded as a single message instead of being skipped.
        if (request == null) {
            YZJLog.logNetworkMsg("Request == null")
            return
        }

        val originalLog = StringBuilder()
        originalLog.append("===============Request start===============")
            .append(getHost(request.url.toString()))
            .append("\n")
        // An empty header set is logged as an empty string after the Header: label.
        val headers = request.headers.run {
            if (size > 0) {
                toString()
            } else {
                ""
            }
        }

        val requestBody = request.body
        var mimeType = ""
        if (requestBody != null) {
            requestBody.contentType()?.apply {
                mimeType = toString()
                originalLog.append("MediaType:").append(toString()).append("\n")
            }
            // The size is measured in MB rounded to two decimals, so 15,000 bytes gives 0.01 and
            // is logged, while 20,000 bytes gives 0.02 and is not; an unknown length converts to
            // 0.0 and passes this check.
            val contentLength = convertSize(requestBody.contentLength(), 3)
            // The body is read only for form, JSON, application/text or multipart media types
            // whose type string has no boundary parameter; a body without a content type adds no
            // MediaType line and no params.
            if (contentLength <= 0.01
                && !TextUtils.isEmpty(mimeType)
                && (mimeType.contains("application/x-www-form-urlencoded")
                        || mimeType.contains("application/json")
                        || mimeType.contains("application/text")
                        || mimeType.contains("multipart/form-data"))
                && !mimeType.contains("boundary")
            ) {
                originalLog.append("RequestParams:")
                    .append(readRequestBody(request)).append("\n")
            }
        }
        originalLog.append("Header:")
            .append(headers)
            .append("\n")
        originalLog.append("===============Request end===============\n")
        YZJLog.logNetworkMsg(originalLog.toString())
    }

    @JvmStatic
    fun logResponse(
        code: Int,
        headerBuilder: StringBuilder,
        result: String,
        requestUrl: String,
        requestId: String,
    ) {
        // The caller's header text is appended as is, so any line breaks it contains appear
        // unchanged in the message.
        val originalLog = StringBuilder()
        originalLog.append("===============Response start===============")
            .append(getHost(requestUrl))
            .append("\n")
            .append("Request-Id:").append(requestId).append("\n")
            .append("Code:")
            .append(code)
            .append("\n")
            .append("Headers:")
            .append(headerBuilder.toString())
            .append("\n")
        // Each line of the pretty-printed result becomes its own line of the message, so nested
        // JSON spans many lines, indented by four spaces per level.
        val lines = prettyPrint(result)
        if (lines.isNotEmpty()) {
            lines.forEach { line ->
                originalLog.append(line).append("\n")
            }
        } else {
            originalLog.append("Result:")
                .append(result)
                .append("\n")
        }
        originalLog.append("===============Response end===============\n")
        YZJLog.logNetworkMsg(originalLog.toString())
    }


    /**
     * Writes the body into an Okio Buffer and decodes it as UTF-8; if writeTo throws IOException
     * partway, the bytes already written are still returned. logRequest calls this only when
     * request.body is non-null, and the !! below depends on that.
     */
    private fun readRequestBody(request: Request): String {
        val sb = Buffer()
        try {
            val copy: Request =
                request.newBuilder().build()
            val body =
                copy.body!!
            body.writeTo(sb)
        } catch (e: IOException) {
            // 读取失败时返回已写入的内容
        }
        val readUtf8 = sb.readUtf8()
        return readUtf8
    }
}
