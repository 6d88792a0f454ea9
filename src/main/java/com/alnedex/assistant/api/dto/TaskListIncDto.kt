/*
 * Data holder for an incremental task list reply: counts, update time, unread total and tasks.
 */
package com.alnedex.assistant.api.dto

data class TaskListIncDto(
    val count: Int? = null,
    val updateTime: String? = null,
    val unreadTotal: Int? = null,
    val more: Boolean? = null,
    val list: List<TaskDto>? = null
)
