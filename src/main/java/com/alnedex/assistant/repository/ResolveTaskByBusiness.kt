/*
 * Asks the server to resolve a task from a source, business id and title, stores the returned task
 * locally and returns its id.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantTaskResolveByBusinessRequest
import com.alnedex.assistant.mapper.AssistantMapper
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun resolveTaskByBusiness(
    source: String,
    businessId: String,
    taskTitle: String,
    repository: AssistantTaskRepository,
): String {
    val response = NetManagerKt.request(
        AssistantTaskResolveByBusinessRequest(
            source,
            businessId,
            taskTitle,
        )
    )
    // A response with no task throws IllegalStateException, so nothing is written to the database.
    val entity = response.result.task?.let(AssistantMapper::toTaskEntity) ?: error("empty task")
    repository.taskDao.upsert(entity)
    // The id is the server's, taken from the entity just stored.
    return entity.taskId
}
