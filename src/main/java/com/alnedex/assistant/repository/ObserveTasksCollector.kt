/*
 * Adapts a collector of task lists to accept task-entity lists, mapping every entity to a task in
 * the same order.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveTasksCollector(
    private val collector: FlowCollector<List<AssistantTask>>,
) : FlowCollector<List<AssistantTaskEntity>> {
    override suspend fun emit(value: List<AssistantTaskEntity>) {
        // An empty list is passed on as an empty list, so observers still get that update.
        collector.emit(value.map(AssistantMapper::toTask))
    }
}
