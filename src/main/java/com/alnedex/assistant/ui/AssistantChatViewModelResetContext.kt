/*
 * Reloads the task for taskId and publishes it to _task, or emits the failure message on
 * _errorMessages.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantChatViewModel.resetContext() {
    // The fallback text is used only when an Err carries a null message.
    when (val outcome = AssistantCoreManager.loadTask(taskId)) {
        is AssistantOutcome.Ok -> _task.value = outcome.data
        is AssistantOutcome.Err -> _errorMessages.emit(outcome.message ?: "reset context failed")
    }
}
