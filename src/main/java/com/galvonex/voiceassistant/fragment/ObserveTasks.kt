/*
 * Drops null openTasks values, so TaskCollector only ever receives a real AssistantTask.
 */
package com.galvonex.voiceassistant.fragment

import kotlinx.coroutines.flow.filterNotNull

internal suspend fun AssistantContainerFragment.observeTasks() {
    taskViewModelOf().openTasks.filterNotNull().collect(TaskCollector(this))
}
