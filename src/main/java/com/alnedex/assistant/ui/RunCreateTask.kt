/*
 * Ensures a titled task in a space through the core manager, selecting and opening it and emitting
 * true on success, or emitting false on failure.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantTaskViewModel.runCreateTask(spaceId: String, title: String) {
    when (val outcome = AssistantCoreManager.ensureTask(spaceId, title)) {
        is AssistantOutcome.Ok -> {
            // Selection runs before both emits; other outcomes emit nothing.
            selectTask(outcome.data)
            openTaskEvents.emit(outcome.data)
            moveResultEvents.emit(true)
        }
        is AssistantOutcome.Err -> {
            moveResultEvents.emit(false)
        }
        else -> Unit
    }
}
