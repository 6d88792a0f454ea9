/*
 * Turns a web page's bridge call describing an HTTP request (method, url, headers, data,
 * serializer, timeout, allowCache) into a network request, sends it and answers the page through
 * webJSCallHandler. handle() parses the params with parseRequestData and may first answer from
 * JsRequestCacheManager. It then resolves a scheme-less URL against the default server, builds one
 * shared response listener and picks a request type: JsRequestV2 through buildNoJsonRequest,
 * JsJsonMultiRequest, or JsJsonRequestV2. Each type gets the same header assembly, a User-Agent
 * made from NetWorkManager's agent and, for gateway URLs, a token and app info, before being
 * enqueued on NetManager. On success the listener formats the reply as a requestV2 envelope or
 * through buildResponseBody, sends it, then stores it in the cache.
 */
package com.galvonex.web.bridge.operation.net

import android.net.Uri
import android.text.TextUtils
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import com.dornemex.xuntong.lightapp.runtime.sa.common.hybrid.JsRequestCacheManager
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.RequestJsData
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.JsJsonMultiRequest
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.JsJsonRequestV2
import com.dornemex.xuntong.lightapp.runtime.sa.operation.function.request.JsRequestV2
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsLog
import com.galvonex.networksdk.NetWorkManager
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.galvonex.utils.GateWayUtil
import com.galvonex.web.bridge.callback.JSCallbackCode
import com.galvonex.web.bridge.callback.WebJSCallHandler
import com.galvonex.web.bridge.operation.BaseOperation
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap
import java.util.Locale

open class MtpRequestOperation : BaseOperation() {


    /**
     * 构建非JSON请求，data 作为请求参数提交
     */
    private fun buildNoJsonRequest(
        jsRequestData: RequestJsData,
        url: String?,
        responseListener: Response.Listener<Any?>,
        currentApp: String,
        lightAppName: String
    ) {
        // The method code is 0 for GET and 1 for anything else, so a PUT or DELETE is sent here
        // under code 1.
        val request = JsRequestV2(
            getMethodCode(jsRequestData.method), url, responseListener
        )
        // Later maps win in Kotlin's map plus, so a page-supplied header, including User-Agent,
        // overrides the NetWorkManager agent merged just before it.
        if (request.headers != null) {
            request.headers =
                request.headers + mapOf("User-Agent" to NetWorkManager.getInstance().userAgent) +
                        (jsRequestData.headers ?: mapOf())
        }
        // The User-Agent is assembled by hand in the steps below, so the request's own agent
        // insertion is switched off here.
        request.setNeedUseAgentInHeader(false)
        var userAgent = StringBuilder()
        // With a page agent the final value is NetWorkManager agent + page agent + an optional
        // gateway suffix. For example, with agent "A", page value "B" and a non-gateway URL, the
        // result is "AB". This writes back into jsRequestData.headers, so the caller's map, and
        // the cache key built from it, change too.
        if (jsRequestData.headers != null && jsRequestData.headers.containsKey("User-Agent")) {
            userAgent.append(jsRequestData.headers["User-Agent"])
            if (GateWayUtil.isGatewayUrl(url)) {
                userAgent.append(";gatewayToken2:")
                    .append(GateWayUtil.getGatewayToken(activity2))
                    .append(";")
                    .append(GateWayUtil.buildLightAppInfo(currentApp, lightAppName))
                    .append(";")
            }
            jsRequestData.headers["User-Agent"] =
                NetWorkManager.getInstance().userAgent + userAgent
            request.headers = request.headers + jsRequestData.headers
        } else {
            // Without a page agent, the builder stays empty unless the URL is a gateway URL. In
            // that case the suffix starts with no leading semicolon.
            if (GateWayUtil.isGatewayUrl(url)) {
                userAgent.append("gatewayToken2:")
                    .append(GateWayUtil.getGatewayToken(activity2))
                    .append(";")
                    .append(GateWayUtil.buildLightAppInfo(currentApp, lightAppName))
                    .append(";")
            }
            // For a non-gateway URL with no page agent nothing is added, and the agent merged
            // above stays in place.
            if (userAgent.isNotEmpty()) {
                if (jsRequestData.headers != null) {
                    jsRequestData.headers["User-Agent"] =
                        NetWorkManager.getInstance().userAgent + userAgent
                    request.headers = request.headers + jsRequestData.headers
                } else {
                    // With no page headers the value is the gateway suffix alone, and it replaces
                    // the agent merged above because headerMap is added last.
                    val headerMap = HashMap<String, String>()
                    headerMap["User-Agent"] = userAgent.toString()
                    request.headers = request.headers + headerMap
                }
            }
        }
        // A page-supplied Accept-Language is kept as sent; the request is told not to add its own.
        if (jsRequestData.headers != null && jsRequestData.headers.containsKey("Accept-Language")) {
            request.setNeedAcceptLanguageInHeader(false)
        }
        // Only the exact timeouts 10, 30 and 60 map to distinct levels; any other value, such as
        // 15, falls back to SHORT.
        request.setTimeMaster(toTimeMaster(jsRequestData.timeoutInterval.toDouble()))
        // The data object is read as a flat string map for form parameters. A nested object or
        // array makes Gson throw JsonSyntaxException, which answers FAILED and returns before
        // anything is enqueued.
        if (jsRequestData.data != null) {
            try {
                val params: Map<String?, String?> = GsonHelper.getGson()
                    .fromJson(
                        jsRequestData.data.toString(),
                        object : TypeToken<Map<String?, String?>?>() {}.type
                    )

                request.setParams(params)
            } catch (error: JsonSyntaxException) {
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED
                )
                return
            }
        }
        // Sending is asynchronous; the outcome reaches the page only through responseListener.
        NetManager.getInstance().enqueue(request)
    }

    /**
     * The result object is created before any parsing, so this never returns null. A JSONException
     * keeps the fields set so far and leaves the later ones at RequestJsData's defaults.
     */
    private fun parseRequestData(dataJson: String): RequestJsData? {
        var jsRequestData: RequestJsData? = null
        try {
            jsRequestData = RequestJsData()
            val data = JSONObject(dataJson)
            jsRequestData.method = data.optString("method", "")
            jsRequestData.isAllowCache = data.optBoolean("allowCache", false)
            jsRequestData.serializer = data.optString("serializer")
            jsRequestData.url = data.optString("url")
            // A missing timeout defaults to 10.0, which toTimeMaster maps to SHORT.
            jsRequestData.timeoutInterval = data.optDouble("timeoutInterval", 10.0)
            val headers = data.optJSONObject("headers")
            if (headers != null) {
                val it = headers.keys()
                val map = HashMap<String, String>()
                while (it.hasNext()) {
                    val temp = it.next()
                    val value = headers.getString(temp)
                    map[temp] = value
                }
                jsRequestData.headers = map
            }
            // Data is parsed last. A missing key gives an empty string, and an array gives
            // non-object text, so either throws here and leaves data at its default while all
            // other fields stay filled.
            val reqData = data.optString("data")
            jsRequestData.data = JSONObject(reqData)
        } catch (ignore: JSONException) {
            // 解析失败时返回已解析的部分
        }
        return jsRequestData
    }

    /**
     * Only the exact key "Content-Type" and its lowercase form are looked up, so a spelling such
     * as "content-Type" falls through to the JSON default. Null or empty maps also give
     * "application/json".
     */
    private fun getContentType(headerMap: Map<String, String>?): String? {
        if (headerMap == null || headerMap.isEmpty()) {
            return "application/json"
        }

        if (headerMap.containsKey("Content-Type") || headerMap.containsKey("Content-Type".lowercase(Locale.getDefault()))) {
            return headerMap["Content-Type"] ?: headerMap["Content-Type".lowercase(Locale.getDefault())]
        }
        return "application/json"
    }


    /**
     * 0 表示 GET，其余按 POST(1) 处理
     */
    private fun getMethodCode(method: String?): Int {
        // The comparison ignores case, so "GET" and "get" both give 0. An empty or null method
        // gives 1.
        return when ((method ?: "").lowercase(Locale.getDefault())) {
            "get" -> 0
            "post" -> 1
            else -> 1
        }
    }

    /**
     * The match uses exact Double equality, so 10.5 is not treated as 10 and maps to SHORT.
     */
    private fun toTimeMaster(timeoutInterval: Double): Request.TimeMaster {
        return when (timeoutInterval) {
            10.0 -> Request.TimeMaster.SHORT
            30.0 -> Request.TimeMaster.MEDIUM
            60.0 -> Request.TimeMaster.LONG
            else -> Request.TimeMaster.SHORT
        }
    }

    /**
     * Bridge names starting with "mtp." or "requestV2" get an envelope of data, responseHeader and
     * statusCode. Other names get the body itself, unwrapped as described below.
     */
    fun buildResponseBody(map: Map<String, Any?>): String {
        model.bridgeName?.let {
            if (it.startsWith("mtp.") || it.startsWith("requestV2")) {
                val result = JSONObject()
                val responseHeader = map["responseHeader"] as Map<*, *>?
                try {
                    // JSONObject.put with a null value removes the key, so a missing body or
                    // status code is simply absent from the envelope.
                    result.run {
                        put("data", map["responseBody"])
                        responseHeader?.let {
                            put("responseHeader", JSONObject(it))
                        }
                        put("statusCode", map["statusCode"])
                    }
                } catch (e: Exception) {
                    JsLog.error("RequestV2Operation", e.message)
                }
                return result.toString()
            }
        }
        // Without a responseBody entry, or with a body of another type, the whole map is returned
        // in Map.toString() form, which is not JSON.
        map["responseBody"]?.let {
            when (it) {
                is JSONObject -> {
                    // data 为基本类型或 null 时包装成 JSON 对象返回
                    if (it.has("data")) {
                        val item = it.opt("data")
                        return when (item) {
                            //包含boolean和Number
                            is Boolean, is Number -> {
                                val jsonObject = JSONObject()
                                jsonObject.put("data", item)
                                jsonObject.toString()
                            }

                            JSONObject.NULL -> {
                                val jsonObject = JSONObject()
                                jsonObject.put("data", JSONObject.NULL)
                                jsonObject.toString()
                            }

                            else -> {
                                // For object or string data the inner text is returned:
                                // {"data":{"a":1}} gives {"a":1}. An empty string, as in
                                // {"data":""}, returns the whole outer object instead.
                                val data = it.optString("data")
                                if (TextUtils.isEmpty(data)) it.toString() else data
                            }
                        }
                    }
                    // A JSONObject without a data key is passed through unchanged as text.
                    return it.toString()
                }

                is JSONArray -> return it.toString()
                is String -> return it
                else -> return map.toString()
            }
        }
        return map.toString()
    }

    override fun handle() {
        val data = model.params
        // Missing params are parsed as an empty object, so every field takes its default.
        val jsRequestData = parseRequestData(data ?: "{}")
        if (jsRequestData == null) {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR
            )
            return
        }

        // A cache hit answers at once but does not stop the method. The network request is still
        // sent, so the page can receive a cached callback and then a fresh one.
        if (jsRequestData.isAllowCache) {
            val cache = JsRequestCacheManager.getInstance().getCache(jsRequestData)
            if (cache != null) {
                try {
                    // The cached text must parse as a JSON object; otherwise the page gets FAILED,
                    // and the request still goes out below.
                    webJSCallHandler.sendCallbackBridge(
                        model, JSCallbackCode.SUCCESS,
                        dataMap = JSONObject(cache), dataIsString = true
                    )
                } catch (ignored: Exception) {
                    webJSCallHandler.sendCallback(
                        model, JSCallbackCode.FAILED
                    )
                }
            }
        }
        var url = jsRequestData.url ?: run {
            webJSCallHandler.sendCallback(
                model, JSCallbackCode.PARAMS_ERROR
            )
            return
        }
        // A URL with no scheme, such as "/api/list", is resolved through
        // UrlUtils.getDefaultServerUrl. URLs that have a scheme are used as given.
        val parseUrl = Uri.parse(url)
        if (parseUrl != null && TextUtils.isEmpty(parseUrl.scheme)) {
            url = UrlUtils.getDefaultServerUrl(url)
        }
        // One listener serves all three request types, so the reply format depends only on the
        // bridge name, not on how the request was built.
        val responseListener: Response.Listener<Any?> = object : Response.Listener<Any?>() {
            override fun onFail(e: NetworkException?) {
                webJSCallHandler.sendCallback(
                    model, JSCallbackCode.FAILED
                )
            }

            override fun onSuccess(data: Any?) {
                // A payload that is not a map is treated as an empty map, so the page still gets a
                // SUCCESS callback.
                val responseMap: Map<String, Any?> = (data as? Map<String, Any?>) ?: HashMap()
                val operationName = model.bridgeName
                // requestV2 bridges get a fixed envelope: success "true" as a string, error "",
                // errorCode 0, plus data, headers and statusCode.
                if (operationName != null && operationName.startsWith("requestV2")) {
                    val result = JSONObject()
                    try {
                        result.put("success", "true")
                        result.put("error", "")
                        result.put("errorCode", 0)
                        result.put("data", responseMap["responseBody"])
                        val responseHeader = responseMap["responseHeader"]
                        // Headers are copied only when they arrive as a java.util.HashMap. Each
                        // value is wrapped in a one-element list, so {"k":"v"} becomes
                        // {"k":["v"]}.
                        if (responseHeader != null && responseHeader is java.util.HashMap<*, *>) {
                            result.put(
                                "responseHeader",
                                JSONObject(
                                    responseHeader.mapValues { entry -> entry.value.run { listOf(this) } }) as Any)
                        }
                        result.put("statusCode", responseMap["statusCode"])

                        webJSCallHandler.sendCallbackBridge(
                            model,
                            JSCallbackCode.SUCCESS,
                            dataMap = result,
                            dataIsString = true
                        )

                        // The envelope is cached only after the page has been answered. An
                        // exception in this block is logged and no callback is sent.
                        JsRequestCacheManager.getInstance()
                            .putCache(jsRequestData, result.toString())
                    } catch (e: Exception) {
                        JsLog.error("RequestV2Operation", e.message)
                    }
                } else {
                    // Other bridge names reach the page as plain text produced by
                    // buildResponseBody, and that same text is what gets cached.
                    val body = buildResponseBody(responseMap)
                    webJSCallHandler.sendCallback(
                        model, JSCallbackCode.SUCCESS, dataText = body
                    )
                    JsRequestCacheManager.getInstance().putCache(jsRequestData, body)
                }

            }
        }
        // The app id and tracking name feed the gateway app info in the User-Agent; missing values
        // become empty strings.
        val currentApp = webJSCallHandler.webContext.viewModel.appId4 ?: ""
        val lightAppName = webJSCallHandler.webContext.viewModel.trackAppName ?: ""
        // The json serializer sends data as a raw JSON body only when data exists and the method
        // is not GET. Otherwise the data goes out as form parameters.
        if ("json" == jsRequestData.serializer) {
            if (jsRequestData.data == null) {
                buildNoJsonRequest(
                    jsRequestData,
                    url,
                    responseListener,
                    currentApp,
                    lightAppName
                )
            } else {
                val methodCode =
                    getMethodCode(jsRequestData.method)
                if (methodCode == 0) {
                    buildNoJsonRequest(
                        jsRequestData,
                        url,
                        responseListener,
                        currentApp,
                        lightAppName
                    )
                } else {
                    // Here the JSON body goes through JsJsonMultiRequest. The header and timeout
                    // steps that follow repeat those in buildNoJsonRequest.
                    val request = JsJsonMultiRequest(url, responseListener)
                    if (request.headers != null) {
                        request.headers =
                            request.headers + mapOf("User-Agent" to NetWorkManager.getInstance().userAgent) +
                                    (jsRequestData.headers ?: mapOf())
                    }
                    request.setNeedUseAgentInHeader(false)
                    var userAgent =
                        StringBuilder()
                    if (jsRequestData.headers != null && jsRequestData.headers.containsKey(
                            "User-Agent"
                        )
                    ) {
                        userAgent.append(jsRequestData.headers["User-Agent"])
                        if (GateWayUtil.isGatewayUrl(url)) {
                            userAgent.append(";gatewayToken2:")
                                .append(GateWayUtil.getGatewayToken(activity2))
                                .append(";")
                                .append(GateWayUtil.buildLightAppInfo(currentApp, lightAppName))
                                .append(";")
                        }
                        jsRequestData.headers["User-Agent"] =
                            NetWorkManager.getInstance().userAgent + userAgent
                        request.headers = request.headers + jsRequestData.headers
                    } else {
                        if (GateWayUtil.isGatewayUrl(url)) {
                            userAgent.append("gatewayToken2:")
                                .append(GateWayUtil.getGatewayToken(activity2))
                                .append(";")
                                .append(GateWayUtil.buildLightAppInfo(currentApp, lightAppName))
                                .append(";")
                        }
                        if (userAgent.isNotEmpty()) {
                            if (jsRequestData.headers != null) {
                                jsRequestData.headers["User-Agent"] =
                                    NetWorkManager.getInstance().userAgent + userAgent
                                request.headers = request.headers + jsRequestData.headers
                            } else {
                                val headerMap = HashMap<String, String>()
                                headerMap["User-Agent"] = userAgent.toString()
                                request.headers = request.headers + headerMap
                            }
                        }
                    }
                    if (jsRequestData.headers != null && jsRequestData.headers.containsKey(
                            "Accept-Language"
                        )
                    ) {
                        request.setNeedAcceptLanguageInHeader(false)
                    }
                    request.setTimeMaster(toTimeMaster(jsRequestData.timeoutInterval.toDouble()))
                    // Data is re-serialized through JSONObject before being set as the body. On a
                    // JSONException the page gets FAILED, but execution continues to the enqueue
                    // below.
                    if (jsRequestData.data != null && !TextUtils.isEmpty(jsRequestData.data.toString())) {
                        try {
                            val json = JSONObject(jsRequestData.data.toString())
                            request.setPureJSON(json.toString())
                        } catch (error: JSONException) {
                            webJSCallHandler.sendCallback(
                                model, JSCallbackCode.FAILED
                            )
                        }
                    }
                    NetManager.getInstance().enqueue(request)
                }
            }
        } else {
            // Any serializer other than "json", including none, is routed by URL, method and
            // content type.
            val header = jsRequestData.headers
            val contentType = getContentType(header)
            // For the translate endpoint, the resolved content type is also stored under the
            // lowercase key. For example, "Content-Type":"text/plain" adds
            // "content-type":"text/plain".
            if (!TextUtils.isEmpty(jsRequestData.url) && jsRequestData.url
                    .contains("ai-service/message/summary/translate")
            ) {
                jsRequestData.headers["content-type"] = contentType
            }
            // The newuser endpoint always goes through the form path, whatever the method or
            // content type.
            if (!TextUtils.isEmpty(jsRequestData.url) && jsRequestData.url
                    .contains("statusUserService/newuser")
            ) {
                buildNoJsonRequest(
                    jsRequestData,
                    url,
                    responseListener,
                    currentApp,
                    lightAppName
                )
                return
            }
            // GET goes to the form path. An empty method skips the content-type check and goes
            // straight to the JSON request, because it is tested before code 1. Every other method
            // goes to the form path unless its content type contains "json":
            // "application/x-www-form-urlencoded" goes to the form path, while no headers means
            // "application/json" and so the JSON request.
            val methodCode = getMethodCode(jsRequestData.method)
            if (methodCode == 0) {
                buildNoJsonRequest(
                    jsRequestData,
                    url,
                    responseListener,
                    currentApp,
                    lightAppName
                )
                return
            } else if ("" == jsRequestData.method) {
                // 未指定请求方法时直接按JSON请求发送
            } else if (methodCode == 1) {
                if (!contentType!!.contains("json")) {
                    buildNoJsonRequest(
                        jsRequestData,
                        url,
                        responseListener,
                        currentApp,
                        lightAppName
                    )
                    return
                }
            } else {
                buildNoJsonRequest(
                    jsRequestData,
                    url,
                    responseListener,
                    currentApp,
                    lightAppName
                )
                return
            }
            // JsJsonRequestV2 carries the JSON body. Its header, timeout and body steps match the
            // JsJsonMultiRequest path above.
            val request = JsJsonRequestV2(url, responseListener)
            if (request.headers != null) {
                request.headers =
                    request.headers + mapOf("User-Agent" to NetWorkManager.getInstance().userAgent) +
                            (jsRequestData.headers ?: mapOf())
            }
            request.setNeedUseAgentInHeader(false)
            var userAgent = StringBuilder()
            if (jsRequestData.headers != null && jsRequestData.headers.containsKey("User-Agent")) {
                userAgent.append(jsRequestData.headers["User-Agent"])
                if (GateWayUtil.isGatewayUrl(url)) {
                    userAgent.append(";gatewayToken2:")
                        .append(GateWayUtil.getGatewayToken(activity2))
                        .append(";")
                        .append(GateWayUtil.buildLightAppInfo(currentApp, lightAppName))
                        .append(";")
                }
                jsRequestData.headers["User-Agent"] =
                    NetWorkManager.getInstance().userAgent + userAgent
                request.headers = request.headers + jsRequestData.headers
            } else {
                if (GateWayUtil.isGatewayUrl(url)) {
                    userAgent.append("gatewayToken2:")
                        .append(GateWayUtil.getGatewayToken(activity2))
                        .append(";")
                        .append(GateWayUtil.buildLightAppInfo(currentApp, lightAppName))
                        .append(";")
                }
                if (userAgent.isNotEmpty()) {
                    if (jsRequestData.headers != null) {
                        jsRequestData.headers["User-Agent"] =
                            NetWorkManager.getInstance().userAgent + userAgent
                        request.headers = request.headers + jsRequestData.headers
                    } else {
                        val headerMap = HashMap<String, String>()
                        headerMap["User-Agent"] = userAgent.toString()
                        request.headers = request.headers + headerMap
                    }
                }
            }
            if (jsRequestData.headers != null && jsRequestData.headers.containsKey("Accept-Language")) {
                request.setNeedAcceptLanguageInHeader(false)
            }
            request.setTimeMaster(toTimeMaster(jsRequestData.timeoutInterval.toDouble()))
            // As in the multi-request path, a failed re-parse answers FAILED, but the request is
            // still enqueued afterwards.
            if (jsRequestData.data != null && !TextUtils.isEmpty(jsRequestData.data.toString())) {
                try {
                    val json = JSONObject(jsRequestData.data.toString())
                    request.setPureJSON(json.toString())
                } catch (error: JSONException) {
                    webJSCallHandler.sendCallback(
                        model, JSCallbackCode.FAILED
                    )
                }
            }
            NetManager.getInstance().enqueue(request)
        }
    }

    companion object
}
