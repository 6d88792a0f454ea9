/*
 * Fetches message lists from the server on a background coroutine scope and hands the outcome to a
 * callback. Each public method builds a request, sends it through NetManagerKt, and passes the raw
 * string response through parseMessageResponse to get a MessageResult. The scope uses a
 * SupervisorJob, so a failure in one launched fetch does not cancel other fetches running on the
 * same scope.
 */
package com.galvonex.imsdk.manager

import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.imsdk.core.ResultCallback
import com.galvonex.imsdk.core.YunIM
import com.galvonex.imsdk.entity.YunMessage
import com.galvonex.imsdk.request.MsgByIdsRequest
import com.galvonex.imsdk.request.MsgListRequest
import com.galvonex.imsdk.request.MsgListResponse
import com.galvonex.imsdk.request.MsgPublicListRequest
import com.galvonex.imsdk.result.MessageResult
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.network.Response

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 提供获取消息列表功能.
 */
class MessageManagerImpl(yunIM: YunIM) : ServerManager(), MessageManager {

    /**
     * Callbacks run on this scope's dispatcher, not on the caller's thread, so callers that touch
     * the UI must switch threads themselves.
     */
    private val scope = CoroutineScope(OCDDispatchers.defaultDispatcher + SupervisorJob())

    init {
        this.yunIM = yunIM
    }

    private fun parseMessageResponse(response: Response<String>): MessageResult<YunMessage> {
        val resp: MsgListResponse = MsgListResponse()
        // The body is parsed before the success check, so failed responses are parsed too.
        resp.parseJson(response.result)
        // 转换格式
        val result = MessageResult<YunMessage>()
        // On success the count, hasMore flag, groupId and messages are copied; on failure only the
        // error code and message are set and data stays unset.
        if (response.isSuccess) {
            result.isSuccess = true
            result.count = resp.count
            result.isHasMore = resp.hasMore
            result.groupId = resp.groupId
            result.data = resp.messages
        } else {
            result.isSuccess = false
            result.errorCode = response.error.errorCode
            result.error = response.error.errorMessage
        }
        return result
    }

    override fun getRemoteMessages(
        id: String?,
        publicId: String?,
        type: Int,
        msgId: String,
        direction: String,
        count: Int,
        callback: ResultCallback<MessageResult<YunMessage>>) {
        scope.launch {
            // type 3 走公众号消息列表
            val request = if (type == 3) {
                val request = MsgPublicListRequest(appId, null)
                request.setParams(id, publicId, msgId, direction)
                request.setCount(count)
                request
            } else if (type == 2) {
                val request = MsgListRequest(appId, null)
                request.setParams(null, id, msgId, direction)
                request.setCount(count)
                request
            } else {
                val request = MsgListRequest(appId, null)
                request.setParams(id, null, msgId, direction)
                request.setCount(count)
                request
            }
            val response = NetManagerKt.request<String>(request)
            val msgResult = parseMessageResponse(response)
            // Failures also arrive through onResult, so callers must check isSuccess.
            callback.onResult(msgResult)
        }
    }

    override fun updateFetchMessage(
        groupId: String,
        msgId: String,
        callback: ResultCallback<MessageResult<YunMessage>>) {
        scope.launch {
            // Asks for messages by group and message id, and reuses the same parsing as the list
            // fetch.
            val request = MsgByIdsRequest(appId, null)
            request.setParams(groupId, msgId)
            val response = NetManagerKt.request<String>(request)
            val msgResult = parseMessageResponse(response)
            callback.onResult(msgResult)
        }
    }

}
