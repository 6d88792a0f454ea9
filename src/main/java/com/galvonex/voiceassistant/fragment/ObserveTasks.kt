package com.galvonex.voiceassistant.fragment

/**
 * Suspends until the tasks flow ends or the caller is cancelled.
 */
internal suspend fun AssistantContainerFragment.observeTasks() {
    taskViewModelOf().tasks.collect(TaskCollector(this))
}
