/*
 * Forwards each stream event, in order, to onStreamEvent until the collecting coroutine is
 * cancelled.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.ui.AssistantChatViewModel

internal suspend fun VoiceAssistantTaskFragment.observeStreamEvents(vm: AssistantChatViewModel) {
    vm.streamEvents.collect { event ->
        onStreamEvent(event)
    }
}
