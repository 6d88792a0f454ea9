/*
 * Carries one task's data as a data class whose every field is nullable and defaults to null, so
 * any may be left out.
 */
package com.alnedex.assistant.api.dto

data class TaskDto(
    val taskId: String? = null,
    val spaceId: String? = null,
    val title: String? = null,
    val status: String? = null,
    val defaultTask: Boolean? = null,
    val unreadCount: Int? = null,
    val pendingConfirm: Boolean? = null,
    val pinned: Boolean? = null,
    val deleted: Boolean? = null,
    val msgId: String? = null,
    val lastMessageAt: String? = null,
    val lastMessagePreview: String? = null,
    val lastReadMessageId: String? = null,
    val msgChgUpdateTime: Long? = null,
    val archivedAt: String? = null,
    val deletedAt: String? = null,
    val updatedAt: String? = null,
    val highlight: List<String>? = null,
    val highlights: TaskHighlightsDto? = null,
    val hitMsgCount: Int? = null,
)
