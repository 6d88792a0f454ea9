/*
 * Sends a task-id request to the given path, saves the returned task locally and returns it as a
 * model task.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantTaskIdRequest
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun taskAction(
    path: String,
    taskId: String,
    repository: AssistantTaskRepository,
): AssistantTask {
    val response = NetManagerKt.request(AssistantTaskIdRequest(path, taskId))
    // A response with no task throws IllegalStateException before anything is stored.
    val entity = response.result.task?.let(AssistantMapper::toTaskEntity) ?: error("empty task")
    repository.taskDao.upsert(entity)
    // The result is mapped from the stored entity, so the caller sees what the database holds.
    return AssistantMapper.toTask(entity)
}
