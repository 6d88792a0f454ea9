/*
 * Wraps an entity-list flow so collectors receive AssistantTask lists. Each collect call
 * subscribes to the source through a new ActiveTasksCollector.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.model.AssistantTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ActiveTasksFlow(
    private val source: Flow<List<AssistantTaskEntity>>
) : Flow<List<AssistantTask>> {
    override suspend fun collect(collector: FlowCollector<List<AssistantTask>>) {
        source.collect(ActiveTasksCollector(collector))
    }
}
