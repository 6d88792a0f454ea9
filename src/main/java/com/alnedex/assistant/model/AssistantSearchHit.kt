/*
 * One task matched by search, with its hit count, latest-message preview and highlight snippets,
 * both flat and per field.
 */
package com.alnedex.assistant.model

data class AssistantSearchHit(
    val taskId: String,
    val spaceId: String,
    val title: String,
    val hitMsgCount: Int,
    val lastMessagePreview: String?,
    val lastMessageAt: String?,
    val highlight: List<String>,
    val highlights: AssistantSearchHighlights,
    val lastMsg: AssistantSearchLastMsg?,
)
