/*
 * Creates a named space through the core manager and emits a boolean result event.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

/** Create a space and emit whether it succeeded. */
internal suspend fun AssistantTaskViewModel.runCreateSpace(name: String) {
    // Outcomes other than Ok or Err emit nothing.
    when (AssistantCoreManager.createSpace(name)) {
        is AssistantOutcome.Ok -> deleteResultEvents.emit(true)
        is AssistantOutcome.Err -> deleteResultEvents.emit(false)
        else -> Unit
    }
}
