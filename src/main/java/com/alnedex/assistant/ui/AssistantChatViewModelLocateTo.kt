/*
 * Moves the message window so a target message becomes visible, trying a recent-page check, then a
 * locally stored page, then a server page around the message. Anchored jumps go through
 * enterAnchoredWindow and prefetchLatestPageAfterJump. Failures clear locateTargetId and emit an
 * error on _errorMessages.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.galvonex.logsdk.YZJLog

/**
 * Jump to a specific message in the conversation. Tries three paths in
 * order:
 *  1. Latest hit — message is recent; switch to Latest window
 *  2. Local jump — message already in DB; setAnchoredWindowFor around it
 *  3. Server hit — fetch a middle page and anchor on it
 */
internal suspend fun AssistantChatViewModel.locateToMessage(msgId: String) {
    val entity = AssistantCoreManager.getMessageEntity(msgId)
    // Both the entity and its presence in this task are required for the shortcut, but entity is
    // still reused below when this check fails.
    if (entity != null && AssistantCoreManager.existsMessage(taskId, msgId)) {
        // For example, 12 messages since the target's sendTime fit the 20-row Latest page, so no
        // anchored window is needed.
        val count = AssistantCoreManager.countMessagesSince(taskId, entity.sendTime).coerceAtLeast(1)
        val pageSize = 20
        if (count <= pageSize) {
            YZJLog.infoWithTag("AssistantChatVM", "locateTo hit latest page msgId=$msgId count=$count")
            messageWindow.value = AssistantChatViewModel.MessageWindow.Latest(limit = pageSize)
            return
        }
    }

    val localPage = AssistantCoreManager.listMessages(
        taskId = taskId,
        targetMsgId = msgId,
    )
    if (!localPage.isNullOrEmpty()) {
        // A missing or non-positive sendTime falls back to the page's oldest row.
        val anchorAt = entity?.sendTime?.takeIf { it > 0L } ?: localPage.minOf { it.sendTime }
        val maxAt = localPage.maxOf { it.sendTime }
        YZJLog.infoWithTag("AssistantChatVM", "locateTo local jump page size=${localPage.size} msgId=$msgId")
        enterAnchoredWindow(minSendTime = anchorAt, maxSendTime = maxAt, limit = localPage.size)
        prefetchLatestPageAfterJump()
        return
    }

    val window = AssistantCoreManager.loadMessagesAround(taskId, msgId, limit = 20)
    // Outcomes that are neither Ok nor Err return silently and leave locateTargetId set.
    if (window !is AssistantOutcome.Ok) {
        if (window is AssistantOutcome.Err) {
            YZJLog.warn("AssistantChatVM", "locateTo middle failed: ${window.message}")
            locateTargetId = null
            _errorMessages.emit(window.message ?: "LOCATE_MSG_NOT_FOUND")
        }
        return
    }
    val list = window.data.messages
    val anchor = list.firstOrNull { it.msgId == msgId }
    var anchorAt = anchor?.sendTime
    if (anchorAt == null) {
        anchorAt = AssistantCoreManager.getMessageEntity(msgId)?.sendTime
    }
    if (anchorAt != null) {
        // With an empty list, maxAt equals anchorAt and the limit becomes 1.
        val maxAt = list.maxOfOrNull { it.sendTime } ?: anchorAt
        YZJLog.infoWithTag("AssistantChatVM", "locateTo middle ok size=${list.size} more=${window.data.hasMore} msgId=$msgId")
        enterAnchoredWindow(minSendTime = anchorAt, maxSendTime = maxAt, limit = list.size.coerceAtLeast(1))
        prefetchLatestPageAfterJump()
        // A short page requests older rows; an empty list pivots on msgId itself.
        if (list.size < 20) {
            // top of the page == oldest row of this page; used as pivot for fillOlderFor
            val olderExclusiveMsgId = list.minByOrNull { it.sendTime }?.msgId ?: msgId
            fillOlderAfterShortMiddle(olderExclusiveMsgId)
        }
        return
    }
    YZJLog.warn("AssistantChatVM", "locateTo middle miss msgId=$msgId")
    locateTargetId = null
    _errorMessages.emit("LOCATE_MSG_NOT_FOUND")
}
