package com.galvonex.voiceassistant.fragment

/**
 * Suspends until the flow ends; each emitted Boolean becomes a result toast.
 */
internal suspend fun AssistantContainerFragment.observeTaskCreated() {
    taskViewModelOf().taskCreated.collect(TaskCreatedCollector(this))
}
