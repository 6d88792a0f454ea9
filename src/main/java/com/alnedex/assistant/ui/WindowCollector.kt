/*
 * Picks the message source that matches the current window and forwards every list it emits to the
 * given collector.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.model.AssistantMessage
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow

internal suspend fun AssistantChatViewModel.collectWindow(
    collector: FlowCollector<List<AssistantMessage>>,
    window: AssistantChatViewModel.MessageWindow
) {
    val flow = when (window) {
        // The idle window emits nothing, so emitAll below returns at once.
        AssistantChatViewModel.MessageWindow.Idle -> emptyFlow()
        is AssistantChatViewModel.MessageWindow.Latest ->
            AssistantCoreManager.observeMessages(taskId, window.limit)
        is AssistantChatViewModel.MessageWindow.Anchored ->
            AssistantCoreManager.observeMessagesRange(
                taskId, window.minSendTime, window.maxSendTime, 5000
            )
    }
    // Suspends while the chosen flow emits, passing each list straight to the collector until that
    // flow completes.
    collector.emitAll(flow)
}
