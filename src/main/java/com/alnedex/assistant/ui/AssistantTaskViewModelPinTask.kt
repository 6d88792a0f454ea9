/*
 * Sets a task's pinned flag through the core manager's update call; success emits nothing, while
 * failure emits a toast with the error message or the fixed fallback text.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantTaskViewModel.pinTask(taskId: String, pinned: Boolean) {
    when (val out = AssistantCoreManager.updateTask(taskId, pinned = pinned)) {
        is AssistantOutcome.Ok -> Unit
        is AssistantOutcome.Err -> toastEvents.emit(out.message ?: "pin task failed")
    }
}
