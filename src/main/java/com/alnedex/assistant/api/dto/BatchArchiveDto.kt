/*
 * Holds an optional list of string IDs, which defaults to null when no list is given.
 */
package com.alnedex.assistant.api.dto

data class BatchArchiveDto(
    val archivedTaskIds: List<String>? = null
)
