/*
 * Describes a space with its ids, name, status, sort order, default flag and timestamps; each
 * field is nullable and defaults to null.
 */
package com.alnedex.assistant.api.dto

data class SpaceDto(
    val spaceId: String? = null,
    val userId: String? = null,
    val name: String? = null,
    val status: String? = null,
    val sortOrder: Int? = null,
    val defaultSpace: Boolean? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
)
