/*
 * Reports each rename event from _spaceRenameEvents by handing the fragment a success flag plus
 * both rename message strings.
 */
package com.galvonex.voiceassistant.fragment

import com.ocrm.im.R

import kotlinx.coroutines.flow.FlowCollector

internal class TaskSpaceRenamedCollector(private val fragment: AssistantContainerFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        onTaskSpaceRenamed(value)
    }

    private fun onTaskSpaceRenamed(success: Boolean) {
        // Uses the same rename strings as TaskSpaceRenameResultCollector, so a change to one
        // should be matched in the other.
        fragment.dispatchResultToast(
            success = success,
            successText = R.string.ai_assistant_task_space_rename_success,
            failedText = R.string.ai_assistant_task_space_rename_failed,
        )
    }
}
