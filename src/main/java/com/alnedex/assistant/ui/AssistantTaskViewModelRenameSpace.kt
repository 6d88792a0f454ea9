/*
 * Renames a space through the core manager and emits true on success or false on failure to the
 * space-rename events.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome

internal suspend fun AssistantTaskViewModel.renameSpace(spaceId: String, name: String) {
    when (AssistantCoreManager.renameSpace(spaceId, name)) {
        is AssistantOutcome.Ok -> _spaceRenameEvents.emit(true)
        is AssistantOutcome.Err -> _spaceRenameEvents.emit(false)
    }
}
