/*
 * Reports each task-move result by handing the fragment a success flag plus both move message
 * strings.
 */
package com.galvonex.voiceassistant.fragment

import com.ocrm.im.R

import kotlinx.coroutines.flow.FlowCollector

internal class TaskMovedCollector(private val fragment: AssistantContainerFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onTaskMoved(value)
    }

    private fun onTaskMoved(success: Boolean) {
        // The flag comes straight from moveResults, with no mapping, so true and false pair with
        // the success and failed move strings.
        fragment.dispatchResultToast(
            success = success,
            successText = R.string.ai_assistant_task_move_success,
            failedText = R.string.ai_assistant_task_move_failed,
        )
    }
}
