/*
 * Moves a task to another space through the core manager and emits true on success or false on
 * failure to the move-result events.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantTaskViewModel.moveTask(taskId: String, targetSpaceId: String) {
    when (AssistantCoreManager.moveTask(taskId, targetSpaceId)) {
        is AssistantOutcome.Ok -> moveResultEvents.emit(true)
        is AssistantOutcome.Err -> moveResultEvents.emit(false)
    }
}
