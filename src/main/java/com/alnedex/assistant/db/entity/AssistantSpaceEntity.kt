/*
 * Room entity for assistant_space rows keyed by spaceId, holding name, status, sort order and a
 * default flag, with optional text timestamps beside millisecond ones.
 */
package com.alnedex.assistant.db.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "assistant_space",
    indices = [
        Index(value = ["status", "sortOrder", "updatedAtMs"])
    ]
)
data class AssistantSpaceEntity(
    @PrimaryKey val spaceId: String,
    val name: String,
    val status: String,
    val sortOrder: Int,
    val defaultSpace: Boolean,
    val createdAt: String?,
    val createdAtMs: Long,
    val updatedAt: String?,
    val updatedAtMs: Long
)
