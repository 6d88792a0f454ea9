/*
 * Fetches the task for a pending navigation and opens it; on an error result it clears the stored
 * pending navigation and logs the message.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore

internal suspend fun AssistantContainerFragment.tryConsumePendingNavigation(taskId: String) {
    try {
        when (val outcome = AssistantCoreManager.fetchTask(taskId)) {
            is AssistantOutcome.Ok -> openTask(outcome.data)
            is AssistantOutcome.Err -> {
                AssistantTaskSessionStore.clearPendingNavigation()
                YZJLog.warn("AssistantContainerFragment", "tryConsumePendingNavigation: getDetail failed taskId=$taskId, ${outcome.message}")
            }
        }
    } finally {
        // Runs even if fetching or opening throws, so the pending flag never stays set.
        isNavigationPending = false
    }
}
