/*
 * Room table row for one assistant task in a space, holding its flags, unread count and
 * latest-message snapshot, with times stored both as strings and as Long milliseconds.
 */
package com.alnedex.assistant.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Composite indices serve lookups that filter on their leading columns, such as a space's tasks by
 * deletion flag and status.
 */
@Entity(
  tableName = "assistant_task",
  indices = [
    Index(value = ["spaceId", "isDeleted", "status"]),
    Index(value = ["spaceId", "isPinned", "lastMessageAtMs"]),
  ],
)
data class AssistantTaskEntity(
  @PrimaryKey val taskId: String,
  val spaceId: String,
  val title: String,
  val status: String,
  val unreadCount: Int,
  val defaultTask: Boolean,
  val pendingConfirm: Boolean,
  val isPinned: Boolean,
  val isArchived: Boolean,
  val isDeleted: Boolean,
  val lastMessageId: String?,
  val lastMessageAt: String?,
  val lastMessageAtMs: Long,
  val lastMessagePreview: String?,
  val lastReadMessageId: String?,
  val archivedAt: String?,
  val deletedAt: String?,
  val updatedAt: String?,
  val updatedAtMs: Long,
)
