/*
 * Receives lists of task entities and passes each list on to a wrapped collector as AssistantTask
 * models.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import kotlinx.coroutines.flow.FlowCollector

class ArchivedTasksCollector(
    private val collector: FlowCollector<List<AssistantTask>>
) : FlowCollector<List<AssistantTaskEntity>> {
    override suspend fun emit(value: List<AssistantTaskEntity>) {
        // Each entity is mapped in order, so list size and order are kept. An empty list is passed
        // on as empty.
        collector.emit(value.map { AssistantMapper.toTask(it) })
    }
}
