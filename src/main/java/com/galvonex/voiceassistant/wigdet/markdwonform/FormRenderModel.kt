/*
 * Immutable value grouping raw markdown, a FormNode list, the mdOnly text, a message ID and
 * mdVersion.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

data class FormRenderModel(
    val rawMarkdown: String,
    val nodes: List<FormNode>,
    val mdOnly: String,
    val messageId: String,
    val mdVersion: Long
)
