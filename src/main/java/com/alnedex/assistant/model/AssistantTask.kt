/*
 * Snapshot of one task inside a space. Only title and lastActiveAt can change in place; every
 * other field needs copy().
 */
package com.alnedex.assistant.model

/**
 * If lastActiveAt is not passed, construction sets it to the current epoch milliseconds. copy()
 * keeps the existing value.
 */
data class AssistantTask(
    val taskId: String,
    val spaceId: String,
    var title: String,
    val status: AssistantTaskStatus,
    val unreadCount: Int = 0,
    val defaultTask: Boolean = false,
    val pendingConfirm: Boolean = false,
    val isPinned: Boolean = false,
    val isArchived: Boolean = false,
    val isDeleted: Boolean = false,
    val lastMessageId: String? = null,
    val lastMessageAt: String? = null,
    val lastMessagePreview: String? = null,
    val lastReadMessageId: String? = null,
    val archivedAt: String? = null,
    val deletedAt: String? = null,
    val updatedAt: String? = null,
    var lastActiveAt: Long = System.currentTimeMillis(),
)
