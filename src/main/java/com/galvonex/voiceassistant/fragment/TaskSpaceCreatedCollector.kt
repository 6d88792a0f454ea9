/*
 * Reports each task-space creation result by handing the fragment a success flag plus both
 * creation message strings.
 */
package com.galvonex.voiceassistant.fragment

import com.ocrm.im.R

import kotlinx.coroutines.flow.FlowCollector

internal class TaskSpaceCreatedCollector(private val fragment: AssistantContainerFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onTaskSpaceCreated(value)
    }

    private fun onTaskSpaceCreated(success: Boolean) {
        // For example, an empty createResults value arrives here as false alongside
        // ai_assistant_task_space_create_failed.
        fragment.dispatchResultToast(
            success = success,
            successText = R.string.ai_assistant_task_space_create_success,
            failedText = R.string.ai_assistant_task_space_create_failed,
        )
    }
}
