/*
 * Stores each emitted set of streaming ids as the pending ids before refreshing the jump-to-bottom
 * progress.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.ui.AssistantChatViewModel

internal suspend fun VoiceAssistantTaskFragment.observeSelection(vm: AssistantChatViewModel) {
    vm.streamingIdsFlow.collect { ids ->
        pendingMsgIds = ids
        updateJumpBottomProgress()
    }
}
