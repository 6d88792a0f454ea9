/*
 * Deletes a space through the core manager, then emits its id to the space-delete events on
 * success or null on failure.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantTaskViewModel.deleteSpace(spaceId: String) {
    when (AssistantCoreManager.deleteSpace(spaceId)) {
        is AssistantOutcome.Ok -> _spaceDeleteEvents.emit(spaceId)
        is AssistantOutcome.Err -> _spaceDeleteEvents.emit(null)
    }
}
