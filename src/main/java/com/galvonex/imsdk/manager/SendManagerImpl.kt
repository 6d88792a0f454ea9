/*
 * Sends a YunMessage to the server and reports a SendResult to the caller's callback. sendMessage
 * launches on its own scope, and routeMessage picks one of four request builders from the message
 * type and publicId. The raw string response is then parsed into a SendResponse, or its error is
 * wrapped in a ServerException. buildSendResult turns either outcome into the SendResult passed to
 * onResult. File sends with no local path return an error Response without any network call, so
 * they reach the callback as ordinary failures.
 */
package com.galvonex.imsdk.manager

import android.text.TextUtils

import com.galvonex.concurrent.OCDDispatchers
import com.galvonex.imsdk.core.ResultCallback
import com.galvonex.imsdk.core.YunIM
import com.galvonex.imsdk.entity.YunMessage
import com.galvonex.imsdk.request.SendFileRequest
import com.galvonex.imsdk.request.SendPublicFileRequest
import com.galvonex.imsdk.request.SendPublicRequest
import com.galvonex.imsdk.request.SendRequest
import com.galvonex.imsdk.request.SendResponse
import com.galvonex.imsdk.result.SendResult
import com.galvonex.networksdk.exception.FileNotFoundException
import com.galvonex.networksdk.exception.ServerException
import com.galvonex.networksdk.network.NetManagerKt
import com.galvonex.networksdk.network.Response

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 负责发送消息的管理类.
 */
class SendManagerImpl(yunIM: YunIM) : ServerManager(), SendManager {

    /**
     * A SupervisorJob keeps one failed send from cancelling other sends running on this scope.
     */
    private val scope = CoroutineScope(OCDDispatchers.defaultDispatcher + SupervisorJob())

    init {
        this.yunIM = yunIM
    }

    private suspend fun sendFile(message: YunMessage, appId: String): Response<String> {

        // A null or empty local path returns an error Response without making a request.
        if (message.localPath.isNullOrEmpty()) {
            return Response.error(FileNotFoundException())
        }
        // The request takes a list of paths, so the single local path is wrapped in a one-element
        // list.
        val path = arrayListOf(message.localPath)
        val request = SendFileRequest(appId, null)
        request.setParam(message.groupId, message.userId, path, message)
        return NetManagerKt.request<String>(request)
    }

    private suspend fun sendText(message: YunMessage, appId: String): Response<String> {
        val request = SendRequest(appId, null)
        request.setParams(message.groupId, message.userId, message)
        return NetManagerKt.request<String>(request)
    }

    /**
     * Routing uses both fields: msgType 3 with an empty publicId uses sendFile, msgType 3 with a
     * publicId uses sendPublicFile, and any other type uses sendText or sendPublicText on the same
     * publicId test. TextUtils.isEmpty treats null and "" alike.
     */
    private suspend fun routeMessage(message: YunMessage, appId: String): Response<String> {
        // msgType 3 为文件消息
        if (message.msgType == 3) {
            return if (TextUtils.isEmpty(message.publicId)) {
                sendFile(message, appId)
            } else {
                sendPublicFile(message, appId)
            }
        } else {
            return if (TextUtils.isEmpty(message.publicId)) {
                sendText(message, appId)
            } else {
                sendPublicText(message, appId)
            }
        }
    }

    private suspend fun sendPublicFile(message: YunMessage, appId: String): Response<String> {
        if (message.localPath.isNullOrEmpty()) {
            return Response.error(FileNotFoundException())
        }
        val request = SendPublicFileRequest(appId, null)
        val path = arrayListOf(message.localPath)
        request.setParam(message.groupId, message.publicId, path, message)
        return NetManagerKt.request<String>(request)
    }

    private suspend fun sendPublicText(message: YunMessage, appId: String): Response<String> {
        val request = SendPublicRequest(appId, null)
        request.setParams(message.groupId, message.publicId, message)
        return NetManagerKt.request<String>(request)
    }

    private fun buildSendResult(response: Response<SendResponse>, message: YunMessage): SendResult {
        val result = SendResult()
        result.yunMessage = message
        if (!response.isSuccess) {
            result.isSuccess = false
            result.errorCode = response.error.errorCode
            result.errorMessage = response.error.errorMessage
            // On failure the server sent no groupId, so the message's own groupId is used when it
            // is non-empty.
            if (!TextUtils.isEmpty(message.groupId)) {
                result.groupId = message.groupId
            }
            return result
        }
        result.isSuccess = true
        // The force unwrap depends on sendMessage always pairing a successful Response with a
        // parsed SendResponse.
        val sendResp = response.result!!
        result.groupId = sendResp.groupId

        result.setClientMsgId(sendResp.clientMsgId)
        result.msgId = sendResp.msgId
        result.sendTime = sendResp.sendTime
        result.unreadUserCount = sendResp.unreadUserCount
        return result
    }

    override fun sendMessage(msg: YunMessage, callback: ResultCallback<SendResult>) {
        // 具体根据消息的类型构造不同的请求,调用 http 接口
        scope.launch {
            // appId must be set before sending; if it is null, this throws inside the coroutine
            // and the callback is never called.
            val response = routeMessage(msg, appId!!)
            val send = SendResponse()
            // Errors are rewrapped as a ServerException carrying the same code and message, so
            // buildSendResult sees one Response type for both outcomes.
            val response1 = if (response.isSuccess) {
                send.fromJson(response.result)
                Response.success(send)
            } else {
                Response.error(ServerException(response.error.errorCode, response.error.errorMessage))
            }
            // Send failures are reported through onResult with isSuccess false, never through
            // another callback.
            callback.onResult(buildSendResult(response1, msg))
        }
    }

}
