/*
 * Exposes a sidebar state's task list as a lazy sequence, usable wherever a state-to-tasks
 * function is expected.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.model.AssistantTask

internal object OpenTaskFromSearchSequence : (AssistantContainerFragment.SidebarUiState) -> Sequence<AssistantTask> {
    override fun invoke(state: AssistantContainerFragment.SidebarUiState): Sequence<AssistantTask> =
        state.tasks.asSequence()
}
