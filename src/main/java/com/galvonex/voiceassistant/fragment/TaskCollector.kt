/*
 * Takes each non-null task from a flow and hands it to the fragment to create a draft task.
 */
package com.galvonex.voiceassistant.fragment

import com.alnedex.assistant.model.AssistantTask

import kotlinx.coroutines.flow.FlowCollector

internal class TaskCollector(private val fragment: AssistantContainerFragment) : FlowCollector<AssistantTask> {
    /**
     * Delegates directly, so the flow waits until the dispatch returns before emitting the next
     * task.
     */
    override suspend fun emit(value: AssistantTask) {
        collectTask(value)
    }

    private fun collectTask(task: AssistantTask) {
        fragment.dispatchCreateDraftTask(task)
    }
}
