/*
 * Presents a flow of task-entity lists as a flow of one nullable task, emitting once per upstream
 * list.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.db.entity.AssistantTaskEntity
import com.alnedex.assistant.model.AssistantTask
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ObserveTaskFlow(
    private val upstream: Flow<List<AssistantTaskEntity>>,
) : Flow<AssistantTask?> {
    override suspend fun collect(collector: FlowCollector<AssistantTask?>) {
        // Each upstream list passes through the wrapping collector only while a downstream
        // collector is collecting.
        upstream.collect(ObserveTaskCollector(collector))
    }
}
