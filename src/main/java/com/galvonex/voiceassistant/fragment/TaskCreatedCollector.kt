/*
 * Reports each task-creation result by handing the fragment a success flag plus both message
 * strings.
 */
package com.galvonex.voiceassistant.fragment

import com.ocrm.im.R

import kotlinx.coroutines.flow.FlowCollector

internal class TaskCreatedCollector(private val fragment: AssistantContainerFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onTaskCreated(value)
    }

    private fun onTaskCreated(success: Boolean) {
        // Both strings go in with the flag: for example, a null initTasks value arrives here as
        // false alongside ai_assistant_task_create_failed.
        fragment.dispatchResultToast(
            success = success,
            successText = R.string.ai_assistant_task_create_success,
            failedText = R.string.ai_assistant_task_create_failed,
        )
    }
}
