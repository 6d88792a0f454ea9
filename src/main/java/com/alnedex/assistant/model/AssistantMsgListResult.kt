/*
 * Groups a task's messages with a more-available flag and a local-source flag.
 */
package com.alnedex.assistant.model

data class AssistantMsgListResult(
    val taskId: String,
    val messages: List<AssistantMessage>,
    val hasMore: Boolean,
    val fromLocal: Boolean,
)
