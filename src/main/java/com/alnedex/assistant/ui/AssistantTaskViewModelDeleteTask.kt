/*
 * Archives a task through the core manager and emits its id to the archive events, or null on
 * failure; on success it first clears the selection if that task is open.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantTaskViewModel.deleteTask(taskId: String) {
    when (AssistantCoreManager.archiveTask(taskId)) {
        is AssistantOutcome.Ok -> {
            if (AssistantCoreManager.getOpenTaskId() == taskId) {
                clearSelection()
            }
            _archiveEvents.emit(taskId)
        }

        is AssistantOutcome.Err -> _archiveEvents.emit(null)
    }
}
