/*
 * Turns each initTasks value into success (non-null) or failure (null) for TaskCreatedCollector.
 */
package com.galvonex.voiceassistant.fragment

import kotlinx.coroutines.flow.map

internal suspend fun AssistantContainerFragment.observeTaskCreated() {
    taskViewModelOf().initTasks.map { it != null }.collect(TaskCreatedCollector(this))
}
