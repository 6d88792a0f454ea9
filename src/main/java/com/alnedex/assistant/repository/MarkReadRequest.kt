/*
 * Sends a state update request for one task and ignores its result.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantUpdateStateRequest
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun markReadRequest(taskId: String) {
    NetManagerKt.request(AssistantUpdateStateRequest(taskId))
}
