/*
 * Provides network diagnostics for the web layer: a one-shot TCP ping graded into a quality
 * string, a connectivity check, URL scheme tests, and an asynchronous trace route whose hops are
 * logged as a chain. getNetworkQuality checks connectivity first. It then calls runTcpPing, and
 * reportPingResult turns the average time into a grade that the quality callback maps to text.
 * traceRoute accepts only URLs that pass isHttpUrl, which also rejects whatever isNonNavigableUrl
 * matches, before handing the URL to the HttpModelHelper builder. All members live in the
 * companion object and share no mutable state.
 */
package com.galvonex.web.helper

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import com.melvenix.android.config.MelvenixApplication
import com.qiniu.android.netdiag.TcpPing
import com.galvonex.logsdk.YZJLog
import fairy.easy.httpmodel.HttpModelHelper
import fairy.easy.httpmodel.model.HttpNormalUrlLoader
import fairy.easy.httpmodel.resource.HttpListener
import fairy.easy.httpmodel.resource.HttpType
import org.json.JSONArray
import org.json.JSONObject

class NetWorkSolutionUtil {
    companion object {

        /** 执行 TCP ping 并报告结果 */
        private fun runTcpPing(callBack: (grade: Int, value: Int, ip: String) -> Unit) {
            try {
                TcpPing.start(
                    Uri.parse("https://gateway.example").host,
                    80,
                    1, // - 单次ping
                    { line -> logTcpLine(line) },
                    { result -> reportPingResult(callBack, result) }
                )
            } catch (e: Exception) {
                callBack(4, 0, "")
            }
        }

        private fun logTcpLine(line: String) {
            println("=====> tcp line: $line")
        }

        private fun reportPingResult(
            callBack: (grade: Int, value: Int, ip: String) -> Unit,
            r: TcpPing.Result
        ) {
            // Grades avgTime by bands: 1–30 gives 0, 31–50 gives 1, 51–200 gives 2, above 200
            // gives 3, and zero or negative gives 4. For example, 45 lands in isGood and yields
            // grade 1.
            val time = r.avgTime
            val isVeryFast = time in 1..30
            val isGood = time in 31..50
            val isGeneral = time in 51..200
            val isPoor = isGeneral || time > 200
            val grade = when{
                isVeryFast -> 0
                isGood -> 1
                isGeneral -> 2
                isPoor->3
                else -> 4
            }
            callBack(grade, time, r.ip)
        }

        /**
         * Only text that parses as a JSON object counts, so array text such as [1] or plain words
         * return false.
         */
        private fun isValidJson(s: String): Boolean {
            return try {
                org.json.JSONObject(s)
                true
            } catch (e: Exception) {
                false
            }
        }

        // 递归转换嵌套的 Map
        private fun convertNestedMap(map: Map<String, Any?>): Map<String, Any?> {
            // Recurses into nested maps and into maps inside lists, and replaces any string
            // holding a JSON object with a parsed JSONObject. Other values, including lists nested
            // inside lists, pass through unchanged. traceRoute relies on this to turn its
            // stringified response back into a JSONObject.
            return map.mapValues { (_, value) ->
                when (value) {
                    is Map<*, *> -> convertNestedMap(value as Map<String, Any?>)
                    is List<*> -> value.map { item ->
                        when (item) {
                            is Map<*, *> -> convertNestedMap(item as Map<String, Any?>)
                            is String -> if (isValidJson(item)) org.json.JSONObject(item) else item
                            else -> item
                        }
                    }
                    is String -> if (isValidJson(value)) org.json.JSONObject(value) else value
                    else -> value
                }
            }
        }


        /**
         * 获取当前设备的网络质量等级。
         */
        @SuppressLint("MissingPermission")
        fun getNetworkQuality(callback: (String) -> Unit) {
            // Results take the form label_text_value_ip, so grade 2 with an average of 120 gives
            // general_网络一般_120_ followed by the IP. Without internet capability, a fixed string is
            // returned and no ping is sent.
            val context = MelvenixApplication.getContext()
            // 首先检查网络是否可用
            if (!isNetworkAvailable(context)) {
                callback("unavailable_无网络_0_0")
                return
            }
            runTcpPing{grade, value, ip ->
                val r = when(grade){
                    0 -> "veryfast_网络很好_${value}_${ip}"
                    1 -> "good_网络很好_${value}_${ip}"
                    2 -> "general_网络一般_${value}_${ip}"
                    3 -> "poor_网络很差_${value}_${ip}"
                    else -> "unknown_如果设备无法确定网络分级，则会返回该值__${value}_${ip}"
                }
                callback(
                    r
                )
            }
        }

        // 检查网络是否可用
        fun isNetworkAvailable(context: Context): Boolean {
            val connectivityManager = context.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // When there is no active network or no capabilities come back, the safe call yields
            // false instead of throwing.
            val activeNetwork = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            return activeNetwork?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        }


        @JvmStatic
        fun isNonNavigableUrl(url: String?): Boolean {
            // Null or blank input counts as non-navigable. Trimming and lowercasing first make an
            // input like " JavaScript:void(0)" match too.
            if (url.isNullOrBlank()) return true
            val lowerCaseUrl = url.trim().lowercase()
            return lowerCaseUrl.startsWith("about:") ||
                    lowerCaseUrl.startsWith("javascript:") ||
                    lowerCaseUrl.startsWith("data:")
        }


        @JvmStatic
        fun isHttpUrl(url: String?): Boolean {
            if (url.isNullOrBlank() || isNonNavigableUrl(url)) return false
            return url.startsWith("http://", ignoreCase = true) ||
                    url.startsWith("https://", ignoreCase = true)
        }


        /**
         * Each guard logs and returns in turn: empty URL, then non-HTTP URL, then null context.
         * Only after all three pass is the trace route model built and started asynchronously,
         * with results arriving in the listener.
         */
        fun traceRoute(mContext: Context?, url: String?) {
            if (url == null || url.isEmpty()) {
                YZJLog.infoWithTag("TraceRouteUtil", "url is null return")
                return
            }
            if (!isHttpUrl(url)) {
                YZJLog.infoWithTag("TraceRouteUtil", "traceRoute skip non-http url: $url")
                return
            }
            if (mContext == null) {
                YZJLog.infoWithTag("TraceRouteUtil", "context is null return")
                return
            }
            YZJLog.infoWithTag("TraceRouteUtil", "traceroute url = $url")
            HttpModelHelper.getInstance()
                .init(mContext)
                .setChina(true)
                .setModelLoader(HttpNormalUrlLoader())
                .setFactory()
                .addType<String>(HttpType.TRACE_ROUTE)
                .build()
                .startAsync(url, object : HttpListener {
                    override fun onFinish(response: org.json.JSONObject?) {
                        val data = "$response" ?: ""
                        // The response is wrapped as a string under the key data so that
                        // convertNestedMap can parse it back into a JSONObject.
                        var params = mapOf<String, Any?>(
                            Pair("data", "$response"),
                        )
                        YZJLog.error("TraceRouteUtil", "trace route callback onFinish response = $data ")
                        if (response === null) {
                            YZJLog.error("TraceRouteUtil", "trace route callback is null")
                            return
                        }
                        try {
                            // data 中 TraceRoute 的 扫描结果 为逐跳信息，按顺序拼接各跳的 IP地址
                            params = convertNestedMap(params)
                            if (params["data"] is JSONObject) {
                                val routerResult = params["data"] as JSONObject
                                var res = ""
                                // Walks data, then TraceRoute, then 扫描结果 as an array; a missing or
                                // mistyped level yields an empty list and no log line. For hops A,
                                // *, B the logged chain is "A -> B".
                                val list = ((routerResult["TraceRoute"] as? JSONObject)
                                    ?.get("扫描结果") as? JSONArray)?.toList() ?: emptyList()
                                val ips = list.map { (it as? JSONObject)?.get("IP地址") as? String }
                                val endIp = ips.lastOrNull { !it.isNullOrEmpty() && it != "*" }
                                ips.forEach { ip ->
                                    // Empty and "*" hops are skipped. No arrow follows a hop whose
                                    // IP equals the last valid hop's IP, so the chain ends without a
                                    // trailing arrow.
                                    if (!ip.isNullOrEmpty() && ip != "*") {
                                        res += ip + (if (endIp != ip) " -> " else "")
                                    }
                                }
                                if (res.isNotEmpty()) {
                                    YZJLog.infoWithTag("TraceRoute","$url: $res")
                                }
                            }
                        } catch (e: java.lang.Exception) {
                            YZJLog.error("TraceRouteUtil", "parse error : $e")
                        }
                    }

                    override fun onFail(response: String?) {
                        YZJLog.error("TraceRouteUtil", "trace route callback onFail data = $response ")
                    }

                    // onSuccess and onFail only log. The hop chain is built solely in onFinish.
                    override fun onSuccess(httpType: HttpType?, result: JSONObject?) {
                        YZJLog.error("TraceRouteUtil", "trace route callback onSuccess result = $result ")
                    }
                })
        }

        /**
         * Copies elements in index order from 0 to length minus one, so the hop order is
         * preserved.
         */
        private fun org.json.JSONArray.toList(): List<Any?> {
            return (0 until this.length()).map {
                this.get(it)
            }
        }
    }
}
