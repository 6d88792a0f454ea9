/*
 * Builds JSON request bodies for BPM card endpoints and sends them in one of two ways. The
 * callback methods (getCardByCardId, initOrSaveAiCard, submit) enqueue a JSONRequest on
 * NetManager. Their listener from responseListener sends network failures and HTTP 200 bodies that
 * carry a business error to onFailure; every other body goes to onSuccess. The suspend methods
 * call NetManagerKt.request, throw the response error when it is not successful, and otherwise
 * return the raw body without any business-error check. The object keeps no state between calls.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import com.galvonex.logsdk.YZJLog
import com.galvonex.networksdk.exception.NetworkException
import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.network.Response
import com.galvonex.request.JSONRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * BPM卡片网络请求管理器
 * 
 * 封装BPM卡片相关的接口请求，包括：
 * - getCardByCardId (根据卡片ID获取卡片)
 * - getCardByCardIdV2 (V2版本根据卡片ID获取卡片)
 * - getSmartRecognizeCard (智能识别卡片)
 * - submit (提交BPM卡片)
 * - submitV2 (V2版本提交BPM卡片)
 * 
 */
object BpmCardNetworkManager {

    /**
     * Contract for the callback methods: onSuccess receives the raw body, onFailure receives a
     * network error message or the string from extractBizErrorMessage, and onError receives only
     * exceptions thrown while building or enqueuing the request.
     */
    interface NetworkCallback {
        fun onSuccess(response: String)
        fun onFailure(error: String)
        fun onError(throwable: Throwable)
    }

    /**
     * 从响应中提取业务层错误信息。
     *
     * 业务失败可能以 HTTP 200 + 错误体的方式返回。
     * 支持的错误字段格式：
     * - `"success": false` (boolean)
     * - `"errorCode": 403` (number)
     * - `"errorCode": "403"` (string)
     * - `"errorCode": ""` / `0` / `"0"` 均视为成功
     *
     * @return 若为业务失败返回提取的 errorMessage，否则返回 null 表示成功
     */
    private fun extractBizErrorMessage(response: String): String? {
        // An empty body counts as success, so onSuccess is called with an empty string.
        if (response.isEmpty()) return null
        return try {
            val json = JSONObject(response)

            // hasSuccess makes sure only an explicit false counts as failure; a missing key falls
            // back to true through optBoolean.
            val hasSuccess = json.has("success")
            val success = json.optBoolean("success", true)
            // errorCode 可能是数字 0 或字符串 "0" / "" / null，统一按 "是否为成功值" 判断
            val errorCodeInt = json.optInt("errorCode", 0)
            // isNull is true for both a missing key and a JSON null, so neither one produces a
            // non-empty code string.
            val errorCodeStr = if (json.isNull("errorCode")) "" else json.optString("errorCode", "")
            val hasError = errorCodeInt != 0 || (errorCodeStr.isNotEmpty() && errorCodeStr != "0")

            // Either signal alone is enough. {"success":false} fails with no code, and
            // {"success":true,"errorCode":500} still fails because of the code.
            val isFailure = (hasSuccess && !success) || hasError
            if (!isFailure) return null

            val errorMessage = json.optString("error", "")
            // 优先用数字 errorCode，否则用 errorCode 字符串
            val errorCode = when {
                errorCodeInt != 0 -> errorCodeInt.toString()
                errorCodeStr.isNotEmpty() -> errorCodeStr
                else -> ""
            }
            when {
                // For {"errorCode":403,"error":"denied"} this yields "errorCode=403,
                // error=denied". A body of only {"success":false} falls through to "business
                // failure".
                errorCode.isNotEmpty() && errorMessage.isNotEmpty() -> "errorCode=$errorCode, error=$errorMessage"
                errorCode.isNotEmpty() -> "errorCode=$errorCode"
                errorMessage.isNotEmpty() -> errorMessage
                else -> "business failure"
            }
        } catch (e: Exception) {
            // A body that is not a JSON object, such as plain text or an array, throws here. The
            // method returns null, so that body is passed to onSuccess.
            YZJLog.error("BpmCardNetworkManager", "extractBizErrorMessage parse failed: ${e.message}")
            null
        }
    }

    /**
     * Each request gets its own listener that wraps only the callback it was given.
     */
    private fun responseListener(callback: NetworkCallback): Response.Listener<String> {
        return object : Response.Listener<String>() {
            override fun onSuccess(response: String) {
                YZJLog.debug("BpmCardNetworkManager", "Request success: $response")
                // The business-error check happens only on this callback path, not in the suspend
                // methods.
                val bizError = extractBizErrorMessage(response)
                if (bizError != null) {
                    YZJLog.error("BpmCardNetworkManager", "Business failure in HTTP 200 response: $bizError")
                    callback.onFailure(bizError)
                } else {
                    callback.onSuccess(response)
                }
            }

            override fun onFail(exception: NetworkException) {
                YZJLog.error("BpmCardNetworkManager", "Request failed: ${exception.errorMessage}")
                // Transport failures go to onFailure with the exception's message, not to onError.
                callback.onFailure(exception.errorMessage)
            }
        }
    }

    /**
     * 根据卡片ID获取卡片
     */
    fun getCardByCardId(cardId: String, callback: NetworkCallback) {
        // The try only covers building and enqueuing the request. Failures that happen during the
        // asynchronous request arrive through the listener, not this catch.
        try {
            val jsonObject = JSONObject().apply {
                put("cardId", cardId)
            }
            
            val request = JSONRequest(
                "/cardmsg/bpm/getCardByCardId",
                jsonObject.toString(),
                responseListener(callback)
            )
            
            // enqueue returns before any callback fires, so the callback runs after this method
            // has returned.
            NetManager.getInstance().enqueue(request)
            
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("BpmCardNetworkManager", 
                "Get card by ID failed: ${e.message}", e)
            callback.onError(e)
        }
    }

    /**
     * Throws the response's NetworkException when the request is not successful. Otherwise it
     * returns the raw body, and a business error inside an HTTP 200 body is not detected here.
     */
    @Throws(NetworkException::class)
    suspend fun getCardByCardIdV2(cardId: String): String {
        val jsonObject = JSONObject().apply {
            put("cardId", cardId)
        }

        // The listener is null because the result is read from the returned response instead.
        val response = NetManagerKt.request(
            JSONRequest("/cardmsg/bpm/getCardByCardIdV2", jsonObject.toString(), null)
        )
        if (!response.isSuccess) throw response.error
        return response.result
    }

    @Throws(NetworkException::class)
    suspend fun getSmartRecognizeCard(fdMessageId: String): String {
        val jsonObject = JSONObject().apply {
            put("fdMessageId", fdMessageId)
        }
        val response = NetManagerKt.request(
            JSONRequest("/cardmsg/bpm/getCardByBpmFdMessageId", jsonObject.toString(), null)
        )
        if (!response.isSuccess) throw response.error
        return response.result
    }

    @Throws(NetworkException::class)
    suspend fun getCardByBpmFdMessageIdV2(fdMessageId: String): String {
        val jsonObject = JSONObject().apply {
            put("fdMessageId", fdMessageId)
        }
        val response = NetManagerKt.request(
            JSONRequest("/cardmsg/bpm/getCardByBpmFdMessageIdV2", jsonObject.toString(), null)
        )
        if (!response.isSuccess) throw response.error
        return response.result
    }

    @Throws(NetworkException::class)
    suspend fun getCardIdList(
        lastUpdateTime: Long,
        groupId: String?,
        count: Int,
        pageIndex: Int
    ): String {
        val jsonObject = JSONObject().apply {
            put("lastUpdateTime", lastUpdateTime)
            // A null or empty groupId leaves the key out entirely rather than sending an empty
            // value.
            groupId?.takeIf { it.isNotEmpty() }?.let { put("groupId", it) }
            put("count", count)
            put("pageIndex", pageIndex)
        }
        val response = NetManagerKt.request(
            JSONRequest("/cardmsg/bpm/getCardIdList", jsonObject.toString(), null)
        )
        if (!response.isSuccess) throw response.error
        return response.result
    }

    @Throws(NetworkException::class)
    suspend fun getCardMsgsInfoV2(cardIds: List<String>): String {
        val jsonObject = JSONObject().apply {
            // cardIds keep their list order; an empty list sends "cardIds":[].
            put("cardIds", JSONArray().apply {
                cardIds.forEach { put(it) }
            })
        }
        val response = NetManagerKt.request(
            JSONRequest("/cardmsg/bpm/cardMsgsInfoV2", jsonObject.toString(), null)
        )
        if (!response.isSuccess) throw response.error
        return response.result
    }

    @Throws(NetworkException::class)
    suspend fun getConfig(fdTemplateId: String, fdVersionId: String): String {
        val jsonObject = JSONObject().apply {
            put("fdTemplateId", fdTemplateId)
            put("fdVersionId", fdVersionId)
        }
        val response = NetManagerKt.request(
            JSONRequest("/cardmsg/bpm/getConfig", jsonObject.toString(), null)
        )
        if (!response.isSuccess) throw response.error
        return response.result
    }
    
    /**
     * 初始化或保存AI卡片
     */
    fun initOrSaveAiCard(msgId: String, templateId: String, loginName: String, callback: NetworkCallback) {
        try {
            val jsonObject = JSONObject().apply {
                put("fdTemplateId", templateId)
                put("fdLoginName", loginName)
                put("fdMessageId", msgId)
                // templateType is always sent as "sysModeling", whatever the caller passes.
                put("templateType", "sysModeling")
            }
            
            val request = JSONRequest(
                "/cardmsg/bpm/initOrSaveAiCard",
                jsonObject.toString(),
                responseListener(callback)
            )
            
            NetManager.getInstance().enqueue(request)
            
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("BpmCardNetworkManager", 
                "Init or save AI card failed: ${e.message}", e)
            callback.onError(e)
        }
    }
    
    /**
     * 提交BPM卡片
     * 
     * @param executeMethod 执行方法
     * @param cardId 卡片ID
     * @param aiCardStatus AI卡片状态
     * @param fdFormData 表单数据
     * @param callback 回调
     * @param interfaceVersion 接口版本（"V2"使用新接口，其他使用原接口）
     */
    fun submit(
        executeMethod: String,
        cardId: String,
        aiCardStatus: String,
        fdFormData: JSONObject,
        callback: NetworkCallback,
        interfaceVersion: String
    ) {
        try {
            val jsonObject = JSONObject().apply {
                put("executeMethod", executeMethod)
                put("cardId", cardId)
                put("aiCardStatus", aiCardStatus)
                // fdFormData is nested as a JSON object, not as a string.
                put("fdFormData", fdFormData)
            }
            
            // The match is exact and case-sensitive, so "v2" or an empty string uses the original
            // submit endpoint.
            val api = if (interfaceVersion == "V2") {
                "/cardmsg/bpm/submitV2"
            } else {
                "/cardmsg/bpm/submit"
            }
            
            val request = JSONRequest(
                api,
                jsonObject.toString(),
                responseListener(callback)
            )
            
            NetManager.getInstance().enqueue(request)
            
        } catch (e: Exception) {
            YZJLog.errorWithThrowable("BpmCardNetworkManager", 
                "Submit BPM card failed: ${e.message}", e)
            // Only exceptions from building or enqueuing reach onError here; a failed submission
            // arrives through the listener instead.
            callback.onError(e)
        }
    }
}
