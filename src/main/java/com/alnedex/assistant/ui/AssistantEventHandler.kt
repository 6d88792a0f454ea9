/*
 * Dispatches assistant events for the chat view model: an edited stream in this task publishes its
 * message id as a cancel signal, logout stops collectors, and errors are only logged.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.event.AssistantEvent
import com.galvonex.logsdk.YZJLog

internal suspend fun AssistantChatViewModel.handleEvent(event: AssistantEvent) {
    when (event) {
        is AssistantEvent.StreamEdited -> {
            // Edits from other tasks leave the cancel signal unchanged.
            if (event.taskId == taskId) {
                _cancelSignal.value = event.msgId
            }
        }

        is AssistantEvent.Logout -> {
            cancelCollectors()
        }

        is AssistantEvent.Error -> {
            YZJLog.warn("AssistantChatVM", "background error msg=${event.message}")
        }

        else -> {}
    }
}
