/*
 * Sends a GET request with the date and employee number as encoded query parameters and returns
 * the body of a 200 response, or null otherwise. Failures are logged instead of thrown: a URL that
 * cannot be built, a non-200 status, or an exception while connecting or reading. The reader and
 * connection live in outer variables so the finally block can release whichever one was opened.
 */
package com.galvonex.checkin.auto

import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.galvonex.logsdk.YZJLog

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.URLEncoder
import java.net.UnknownHostException

/**
 * Tag shared by every log entry written by makeRequest.
 */
private const val REQUEST_TAG = "SignInTimeRangeManager#AlarmWakeUpTestActivity"

/**
 * 网络请求方法
 * @return 响应内容，失败返回 null
 */
internal fun makeRequest(
    date: String,
    empNo: String,
    baseUrl: String
): String? {
    // Stays null unless the status is exactly 200, so null is the result of every failed path.
    var responseText: String? = null
    // Both values are URL-encoded as UTF-8, so a space becomes "+"; baseUrl is inserted unencoded.
    val urlStr = try {
        val encodedDate = URLEncoder.encode(date, "UTF-8")
        val encodedEmpNo = URLEncoder.encode(empNo, "UTF-8")

        "$baseUrl?date=$encodedDate&empNo=$encodedEmpNo"
    } catch (e: Exception) {
        val errorMsg = "URL构建失败: ${baseUrl}"
        YZJLog.errorWithThrowable(REQUEST_TAG, errorMsg, e)
        // Returns before the connection try block, so no cleanup is needed here.
        return null
    }

    // Declared outside the try so the finally block can release them even if an exception
    // interrupts partway.
    var connection: HttpURLConnection? = null
    var reader: BufferedReader? = null
    try {
        YZJLog.debug(REQUEST_TAG, "发起请求: $urlStr")

        val url = URL(urlStr)
        // The cast needs an http or https URL; any other scheme throws ClassCastException, which
        // the generic handler catches.
        val openedConnection =
            FirebasePerfUrlConnection.instrument(
                url.openConnection()
            ) as HttpURLConnection
        connection = openedConnection
        openedConnection.requestMethod = "GET"
        // Ten-second limits apply to connecting and to each read wait; exceeding either raises
        // SocketTimeoutException.
        openedConnection.connectTimeout = 10000
        openedConnection.readTimeout = 10000
        openedConnection.setRequestProperty("User-Agent", "Android-App")
        openedConnection.setRequestProperty("Accept", "application/json")

        openedConnection.connect()
        val responseCode = openedConnection.responseCode
        YZJLog.debug(REQUEST_TAG, "响应状态码: $responseCode")
        if (responseCode == HttpURLConnection.HTTP_OK) {
            val inputReader = BufferedReader(InputStreamReader(openedConnection.inputStream, "UTF-8"))
            reader = inputReader
            val response = StringBuilder()
            var line: String?
            while (inputReader.readLine().also { line = it } != null) {
                response.append(line)
            }
            responseText = response.toString()
            YZJLog.debug(REQUEST_TAG, "请求成功，响应: $responseText")
        } else {
            // May be null when the server sent no error body.
            val errorStream = openedConnection.errorStream
            if (errorStream != null) {
                val errorReader = BufferedReader(InputStreamReader(errorStream, "UTF-8"))
                reader = errorReader
                val errorResponse = StringBuilder()
                var line: String?
                while (errorReader.readLine().also { line = it } != null) {
                    errorResponse.append(line)
                }
                YZJLog.error(
                    REQUEST_TAG,
                    "请求失败，状态码: $responseCode, 响应: ${errorResponse}"
                )
            } else {
                YZJLog.error(REQUEST_TAG, "请求失败，状态码: $responseCode")
            }
        }
    } catch (e: UnknownHostException) {
        // UnknownHostException, SocketTimeoutException and ConnectException extend IOException, so
        // they must be caught before it.
        val errorMsg = "DNS解析失败，无法解析主机名: ${e.message}"
        YZJLog.errorWithThrowable(REQUEST_TAG, errorMsg, e)
    } catch (e: SocketTimeoutException) {
        val errorMsg = "连接超时: ${e.message}"
        YZJLog.errorWithThrowable(REQUEST_TAG, errorMsg, e)
    } catch (e: ConnectException) {
        val errorMsg = "连接异常: ${e.message}"
        YZJLog.errorWithThrowable(REQUEST_TAG, errorMsg, e)
    } catch (e: IOException) {
        val errorMsg = "网络请求IO异常: ${e.message}"
        YZJLog.errorWithThrowable(REQUEST_TAG, errorMsg, e)
    } catch (e: Exception) {
        val errorMsg = "网络请求异常: ${e.message}"
        YZJLog.errorWithThrowable(REQUEST_TAG, errorMsg, e)
    } finally {
        // Each close has its own try, so a failed reader close still lets disconnect run.
        try {
            reader?.close()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(REQUEST_TAG, "关闭BufferedReader失败", e)
        }
        try {
            connection?.disconnect()
        } catch (e: Exception) {
            YZJLog.errorWithThrowable(REQUEST_TAG, "关闭HttpURLConnection失败", e)
        }
    }

    return responseText
}
