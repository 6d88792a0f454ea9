package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

/**
 * Archives the task. On success the selection is cleared if the task is the
 * open one and the task id is emitted; on failure null is emitted.
 */
internal suspend fun AssistantTaskViewModel.runArchiveTask(taskId: String) {
    when (val outcome = AssistantCoreManager.refreshTask(taskId)) {
        is AssistantOutcome.Ok -> {
            // The selection is checked only after the core call succeeds, so a failure never
            // clears it.
            if (AssistantCoreManager.getOpenTaskId() == taskId) {
                clearSelection()
            }
            createResultEvents.emit(taskId)
        }
        is AssistantOutcome.Err -> {
            // Null marks failure, so collectors must not treat every value as a task id.
            createResultEvents.emit(null)
        }
        else -> Unit
    }
}
