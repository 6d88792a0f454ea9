/*
 * Fetches one page of a task's message list from the network and passes the response to
 * applyMsgListData, along with the same type and anchor message id.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantMsgListRequest
import com.alnedex.assistant.model.AssistantMsgListResult
import com.galvonex.networksdk.network.NetManagerKt

suspend fun AssistantMessageRepository.fetchMsgListPage(
    taskId: String,
    type: String,
    msgId: String,
    count: Int,
    msgIdList: List<String>
): AssistantMsgListResult {
    val data = NetManagerKt.request(
        AssistantMsgListRequest(
            taskId = taskId,
            type = type,
            msgId = msgId,
            count = count,
            msgIdList = msgIdList
        )
    ).result
    // A null response result throws NullPointerException here instead of being passed on.
    return applyMsgListData(taskId, data!!, type, msgId)
}
