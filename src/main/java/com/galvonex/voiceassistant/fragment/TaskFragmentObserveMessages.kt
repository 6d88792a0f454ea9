package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.model.isCreating
import com.alnedex.assistant.model.isFinished
import com.alnedex.assistant.ui.AssistantChatViewModel

/**
 * Each emission checks finished messages against typing, buffered and streamed ids, skipping ids
 * already in typewriterCommittedIds.
 */
internal suspend fun VoiceAssistantTaskFragment.observeMessages(vm: AssistantChatViewModel) {
    vm.messages.collect { list ->
        // Finished messages that are still being typed or streamed hand their final text to the typewriter
        list.filter { it.isFinished() }.forEach { finished ->
            val finishedMsgId = finished.msgId
            val isMsgIdInRange = streamTypewriterLazy.value.hasSession(finishedMsgId)
                || streamingContents.containsKey(finishedMsgId)
                || vm.isStreaming(finishedMsgId)
            if (isMsgIdInRange && finishedMsgId !in typewriterCommittedIds) {
                val text = if (finished.content.isNotBlank()) {
                    finished.content
                } else {
                    // Blank final content falls back to the last streamed text; if both are blank,
                    // nothing is typed.
                    streamingContents[finishedMsgId].orEmpty()
                }
                if (text.isNotBlank()) {
                    streamingContents[finishedMsgId] = text
                    markShareRead(finishedMsgId)
                    streamTypewriterLazy.value.setFinalText(finishedMsgId, text)
                }
            }
            // Runs whether or not text was typed, so no stream stays open for a finished message.
            if (vm.isStreaming(finishedMsgId)) vm.cancelStream(finishedMsgId)
        }
        // Reads the current selection directly, so the jump-to-bottom state matches this list.
        pendingMsgIds = vm.streamingIdsFlow.value
        updateJumpBottomProgress()
        setMessages(list)
        // Messages still being created without an active stream get one requested
        list.filter { it.isCreating() && !vm.isStreaming(it.msgId) }.forEach {
            markShareRead(it.msgId)
            vm.requestMessageStream(it.msgId)
        }
    }
}
