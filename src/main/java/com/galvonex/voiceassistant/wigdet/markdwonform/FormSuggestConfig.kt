/*
 * Immutable description of one suggestion item: its group, ID, display text, status, command,
 * payload, and hidden and disabled flags.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

data class FormSuggestConfig(
    val protocolGroupId: String,
    val groupText: String,
    val suggestId: String,
    val displayText: String,
    val status: String,
    val command: String,
    val payload: String,
    val hidden: Boolean,
    val disabled: Boolean,
)
