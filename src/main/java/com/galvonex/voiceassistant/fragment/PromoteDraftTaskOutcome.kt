/*
 * Asks the assistant core to ensure a task exists for the space and title, and passes its outcome
 * through unchanged.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.alnedex.assistant.model.AssistantTask

internal suspend fun promoteDraftTaskOutcome(spaceId: String, title: String): AssistantOutcome<AssistantTask> =
    AssistantCoreManager.ensureTask(spaceId, title)
