/*
 * Loads one task's details from the server, upserts the result through the repository's taskDao,
 * and returns it mapped to a model.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.dto.TaskWrapDto
import com.alnedex.assistant.api.request.AssistantTaskDetailRequest
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun fetchTaskAndStore(
    repository: AssistantTaskRepository,
    taskId: String
): AssistantTask {
    val result: TaskWrapDto = NetManagerKt.request(AssistantTaskDetailRequest(taskId)).result
    // If the response has no task, IllegalStateException is thrown before any write.
    val entity = result.task?.let { AssistantMapper.toTaskEntity(it) } ?: error("empty task")
    repository.taskDao.upsert(entity)
    return AssistantMapper.toTask(entity)
}
