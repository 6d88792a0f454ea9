package com.alnedex.assistant.api.dto

/**
 * Holds a single task, which stays null when the payload omits it.
 */
data class TaskWrapDto(
    val task: TaskDto? = null,
    /** The created task, as the create answer names it. */
    val taskDetailTo: TaskDto? = null
)
