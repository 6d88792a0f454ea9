/*
 * Reloads a single message of a task by its id, and returns the loaded messages or an empty list.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantMessage
import com.alnedex.assistant.model.AssistantMsgListResult

internal suspend fun loadRefreshedMessages(requestTaskId: String, messageId: String): List<AssistantMessage> {
    val loadOutcome = AssistantCoreManager.loadMessagesByIds(
        taskId = requestTaskId,
        ids = listOf(messageId)
    )
    // A non-Ok outcome yields null here, so the caller gets an empty list.
    val loadResult = (loadOutcome as? AssistantOutcome.Ok<AssistantMsgListResult>)?.data
    return loadResult?.messages ?: emptyList()
}
