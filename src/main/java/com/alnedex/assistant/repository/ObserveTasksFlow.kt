/*
 * Presents a flow of task-entity lists as a flow of task lists; each upstream emission produces
 * one downstream list.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.model.AssistantTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveTasksFlow(
    private val upstream: Flow<List<AssistantTaskEntity>>,
) : Flow<List<AssistantTask>> {
    override suspend fun collect(collector: FlowCollector<List<AssistantTask>>) {
        // Mapping runs inside collection, once per emitted list.
        upstream.collect(ObserveTasksCollector(collector))
    }
}
