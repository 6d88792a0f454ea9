/*
 * Adapts a collector of single tasks to accept task-entity lists, forwarding only the first entity
 * of each list after mapping it to a task.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveTaskCollector(
    private val collector: FlowCollector<AssistantTask?>,
) : FlowCollector<List<AssistantTaskEntity>> {
    override suspend fun emit(value: List<AssistantTaskEntity>) {
        // An empty list emits null instead of skipping the emission.
        collector.emit(value.firstOrNull()?.let(AssistantMapper::toTask))
    }
}
