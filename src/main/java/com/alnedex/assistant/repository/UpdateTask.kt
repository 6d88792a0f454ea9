/*
 * Sends a task update carrying a title and pin state, stores the task the server returns and
 * returns it as a model task.
 */
package com.alnedex.assistant.repository

import com.alnedex.assistant.api.request.AssistantTaskUpdateRequest
import com.alnedex.assistant.mapper.AssistantMapper
import com.alnedex.assistant.model.AssistantTask
import com.galvonex.networksdk.network.NetManagerKt

internal suspend fun updateTask(
    taskId: String,
    title: String?,
    isPinned: Boolean?,
    repository: AssistantTaskRepository,
): AssistantTask {
    // Null title or isPinned values are forwarded into the request unchanged.
    val response = NetManagerKt.request(
        AssistantTaskUpdateRequest(taskId, title, isPinned)
    )
    // Throws IllegalStateException when the response holds no task, leaving the local copy
    // untouched.
    val entity = response.result.task?.let(AssistantMapper::toTaskEntity) ?: error("empty task")
    repository.taskDao.upsert(entity)
    return AssistantMapper.toTask(entity)
}
