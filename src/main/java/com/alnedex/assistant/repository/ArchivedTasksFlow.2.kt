package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.model.AssistantTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Each collect call collects upstream anew, converting every emitted entity list through
 * ArchivedTasksCollector.
 */
internal class ArchivedTasksFlow(
    private val upstream: Flow<List<AssistantTaskEntity>>,
) : Flow<List<AssistantTask>> {
    override suspend fun collect(collector: FlowCollector<List<AssistantTask>>) {
        upstream.collect(ArchivedTasksCollector(collector))
    }
}
