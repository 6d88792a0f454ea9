/*
 * Creates an assistant task for a scheduled job. On success it stores the input text as a pending
 * fill, then after a short delay opens the assistant on that task and closes the delegate
 * container.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.AssistantCoreManager
import com.alnedex.assistant.core.AssistantOutcome
import com.galvonex.logsdk.YZJLog
import com.galvonex.voiceassistant.multitask.AssistantTaskSessionStore

internal suspend fun NewAssistantDelegateHomeFragment.resolveScheduledJobTask(
    source: String,
    businessId: String,
    taskTitle: String?,
    inputText: String
) {
    // Suspends until the core manager returns an outcome, and only the Ok branch goes on to open
    // anything.
    when (val result = AssistantCoreManager.createTask(source, businessId, taskTitle)) {
        is AssistantOutcome.Ok -> {
            val task = result.data
            // A blank task id gives nothing to open, so nothing is stored or scheduled.
            if (task.isBlank()) return
            // The fill is stored before the delayed open, so it is already pending when the
            // assistant opens with this task.
            AssistantTaskSessionStore.setPendingInputFill(task, inputText)
            getMainHandler().postDelayed({
                // After the 500 ms delay the fragment may have been detached; this guard then
                // skips both the open and the close.
                if (!isAdded) return@postDelayed
                AssistantTaskSessionStore.openAssistant(activity, task)
                (parentFragment as? AssistantDelegateContainerFragment)?.close()
            }, 500)
        }

        is AssistantOutcome.Err -> {
            YZJLog.error("NewAssistantDelegateHome", "resolveTaskByBusiness fail: ${result.message}")
        }
    }
}
