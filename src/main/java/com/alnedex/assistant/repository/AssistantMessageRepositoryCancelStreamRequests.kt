/*
 * Cancels a task's streamed messages by sending one cancel request at a time.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantMsgCancelRequest
import com.galvonex.networksdk.network.NetManagerKt

suspend fun cancelStreamRequests(msgIds: Collection<String>, taskId: String) {
    // Duplicate and blank ids are skipped, so each valid id is sent only once.
    msgIds.distinct().filter { it.isNotBlank() }.forEach { id ->
        NetManagerKt.request(AssistantMsgCancelRequest(id, taskId)).result
    }
}
