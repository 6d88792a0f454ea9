/*
 * Creates a task in a space on the server, upserts the returned task through the repository's
 * taskDao, and returns it as a model.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.dto.TaskWrapDto
import com.alnedex.assistant.api.request.AssistantTaskCreateRequest
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun createTaskAndStore(
    repository: AssistantTaskRepository,
    spaceId: String,
    title: String
): AssistantTask {
    val result: TaskWrapDto =
        NetManagerKt.request(AssistantTaskCreateRequest(spaceId, title)).result
    // If the response has no task, IllegalStateException is thrown before anything is stored.
    val entity = result.task?.let { AssistantMapper.toTaskEntity(it) } ?: error("empty task")
    repository.taskDao.upsert(entity)
    return AssistantMapper.toTask(entity)
}
