/*
 * Describes one task matched by a search, with its last message, hit count and highlight data;
 * every field is nullable and defaults to null.
 */
package com.alnedex.assistant.api.dto

data class SearchTaskDto(
    val taskId: String? = null,
    val spaceId: String? = null,
    val title: String? = null,
    val lastMessagePreview: String? = null,
    val lastMessageAt: String? = null,
    val lastMsgSendTime: String? = null,
    val hitMsgCount: Int? = null,
    val highlight: List<String>? = null,
    val highlights: SearchHighlightsDto? = null,
    val lastMsg: SearchLastMsgDto? = null,
    val msgId: String? = null,
)
