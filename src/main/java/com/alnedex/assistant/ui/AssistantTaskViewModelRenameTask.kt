/*
 * Changes a task's title through the core manager's update call and emits true on success or false
 * on failure to the rename events.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantTaskViewModel.renameTask(taskId: String, title: String) {
    when (AssistantCoreManager.updateTask(taskId, title = title)) {
        is AssistantOutcome.Ok -> _renameEvents.emit(true)
        is AssistantOutcome.Err -> _renameEvents.emit(false)
    }
}
