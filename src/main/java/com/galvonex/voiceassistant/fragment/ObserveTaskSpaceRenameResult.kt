/*
 * Sends each _renameEvents value to TaskSpaceRenameResultCollector; collect suspends until the
 * flow ends.
 */
package com.galvonex.voiceassistant.fragment

internal suspend fun AssistantContainerFragment.observeTaskSpaceRenameResult() {
    taskViewModelOf()._renameEvents.collect(TaskSpaceRenameResultCollector(this))
}
