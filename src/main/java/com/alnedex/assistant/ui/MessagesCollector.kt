package com.alnedex.assistant.ui

import com.alnedex.assistant.model.AssistantMessage

internal suspend fun AssistantChatViewModel.collectMessages(list: List<AssistantMessage>) {
    _messages.value = list
    updateHasNewer(list)
    val target = locateTargetId
    if (target.isNullOrBlank()) return
    // Once the pending target message is loaded, request locating it exactly once.
    if (list.any { it.msgId == target }) {
        // Cleared before emitting, so lists that arrive while emit suspends cannot request the
        // same target again.
        locateTargetId = null
        _locateRequests.emit(target)
    }
}
