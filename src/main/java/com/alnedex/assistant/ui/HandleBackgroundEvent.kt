/*
 * Reacts to background events for the task view model: a logout cancels all its jobs, an error is
 * logged as a warning, and every other event is ignored.
 */
package com.alnedex.assistant.ui

import com.alnedex.assistant.event.AssistantEvent
import com.galvonex.logsdk.YZJLog

internal fun AssistantTaskViewModel.handleBackgroundEvent(event: AssistantEvent) {
    when (event) {
        is AssistantEvent.Logout -> {
            // Stop all jobs on logout.
            cancelAllJobs()
        }
        is AssistantEvent.Error -> {
            // Log the failure without crashing.
            YZJLog.warn("AssistantTaskVM", "background error code=${event.code} msg=${event.message}")
        }
        else -> Unit
    }
}
