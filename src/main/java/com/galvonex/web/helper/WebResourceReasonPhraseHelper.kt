/*
 * Returns a reason phrase for an HTTP status code, preferring the phrase passed in and falling
 * back to a built-in table. getReasonPhrase checks only whether the given phrase is null or blank.
 * In that case defaultReasonPhrase maps each listed code to its standard phrase, gives unlisted
 * codes a generic word for their hundred range, and returns "Unknown" outside 100–599.
 */
package com.galvonex.web.helper

object WebResourceReasonPhraseHelper {

    /**
     * 获取状态码对应的 reasonPhrase。
     *
     * 逻辑说明：
     * - 优先使用底层返回的 reasonPhrase（如 Not Found）。
     * - 如果 reasonPhrase 为空或仅包含空白字符，则从内置映射表中获取默认描述（如 404 -> "Not Found"）。
     * - 内置映射涵盖 Web 领域常用的标准 HTTP 状态码（1xx - 5xx）。
     */
    @JvmStatic
    fun getReasonPhrase(statusCode: Int, reasonPhraseFromNative: String?): String {
        // A phrase of only spaces counts as missing, so (404, " ") gives "Not Found". A non-blank
        // phrase is returned untrimmed.
        return if (reasonPhraseFromNative.isNullOrBlank()) {
            defaultReasonPhrase(statusCode)
        } else {
            reasonPhraseFromNative
        }
    }

    /**
     * Web 开发中常用的 HTTP 状态码与其默认描述的映射表。
     */
    private fun defaultReasonPhrase(statusCode: Int): String {
        return when (statusCode) {
            // 1xx Informational
            100 -> "Continue"
            101 -> "Switching Protocols"

            // 2xx Success
            200 -> "OK"
            201 -> "Created"
            204 -> "No Content"
            206 -> "Partial Content"

            // 3xx Redirection
            301 -> "Moved Permanently"
            302 -> "Found"
            303 -> "See Other"
            304 -> "Not Modified"
            307 -> "Temporary Redirect"
            308 -> "Permanent Redirect"

            // 4xx Client Error
            400 -> "Bad Request"
            401 -> "Unauthorized"
            403 -> "Forbidden"
            404 -> "Not Found"
            405 -> "Method Not Allowed"
            408 -> "Request Timeout"
            409 -> "Conflict"
            412 -> "Precondition Failed"
            413 -> "Payload Too Large"
            414 -> "URI Too Long" // Web 开发中常见：URL 过长
            415 -> "Unsupported Media Type"
            429 -> "Too Many Requests" // Web 开发中常见：限流

            // 5xx Server Error
            500 -> "Internal Server Error"
            502 -> "Bad Gateway"
            503 -> "Service Unavailable"
            504 -> "Gateway Timeout"

            // 其他未收录的状态码按每百收录一个加以区分
            else -> when {
                // Unlisted codes fall back by class: 418 gives "Client Error", while 0, negative
                // codes and 600 give "Unknown".
                statusCode in 100..199 -> "Informational"
                // Unlisted 2xx codes such as 202 get the same word "OK" as 200.
                statusCode in 200..299 -> "OK"
                statusCode in 300..399 -> "Redirect"
                statusCode in 400..499 -> "Client Error"
                statusCode in 500..599 -> "Server Error"
                else -> "Unknown"
            }
        }
    }
}
