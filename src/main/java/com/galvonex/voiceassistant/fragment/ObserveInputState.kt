/*
 * Passes each generating-state value to the input controller; nothing happens while the controller
 * is null.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.ui.AssistantChatViewModel

internal suspend fun VoiceAssistantTaskFragment.observeInputState(vm: AssistantChatViewModel) {
    vm.generatingFlow.collect { g ->
        inputController?.updateGenerateStatus(g)
    }
}
