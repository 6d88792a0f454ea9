/*
 * Highlighted snippets for each matched field; each list defaults to empty.
 */
package com.alnedex.assistant.model

data class AssistantSearchHighlights(
    val title: List<String> = emptyList(),
    val content: List<String> = emptyList(),
    val filename: List<String> = emptyList(),
)
