/*
 * Groups three optional string lists, one each for title, content and filename.
 */
package com.alnedex.assistant.api.dto

data class TaskHighlightsDto(
    val title: List<String>? = null,
    val content: List<String>? = null,
    val filename: List<String>? = null,
)
