/*
 * Moves a task to another space on the server, upserts the returned task through the repository's
 * taskDao, and returns it as a model.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.dto.TaskWrapDto
import com.alnedex.assistant.api.request.AssistantTaskMoveRequest
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun moveTaskAndStore(
    repository: AssistantTaskRepository,
    taskId: String,
    targetSpaceId: String
): AssistantTask {
    val result: TaskWrapDto =
        NetManagerKt.request(AssistantTaskMoveRequest(taskId, targetSpaceId)).result
    // If the response has no task, IllegalStateException is thrown and nothing is stored.
    val entity = result.task?.let { AssistantMapper.toTaskEntity(it) } ?: error("empty task")
    repository.taskDao.upsert(entity)
    return AssistantMapper.toTask(entity)
}
