/*
 * Requests a count of messages for a task and applies the response through applyMsgListData as a
 * "new"-type list.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantPreMsgListRequest
import com.alnedex.assistant.model.AssistantMsgListResult
import com.galvonex.networksdk.network.NetManagerKt

suspend fun AssistantMessageRepository.preFetchMessages(
    taskId: String,
    count: Int
): AssistantMsgListResult {
    val data = NetManagerKt.request(AssistantPreMsgListRequest(taskId = taskId, count = count)).result
    // No anchor id is given, and a null result throws before anything is applied.
    return applyMsgListData(taskId, data!!, type = "new", anchorMsgId = null)
}
