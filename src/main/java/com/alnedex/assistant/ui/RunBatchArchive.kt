package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

/** Batch archive: one core op; a failure is emitted as a toast message. */
internal suspend fun AssistantTaskViewModel.runBatchArchive(spaceId: String, taskIds: List<String>) {
    val result = AssistantCoreManager.removeTasks(spaceId, taskIds)
    if (result is AssistantOutcome.Err) {
        // Only Err shows a toast; a null message falls back to a fixed text.
        toastEvents.emit(result.message ?: "batch archive failed")
    }
}
