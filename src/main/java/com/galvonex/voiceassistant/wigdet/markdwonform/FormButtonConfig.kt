/*
 * Immutable description of one form button: its ids, its field group, its display text and its
 * hidden or disabled flags.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

data class FormButtonConfig(
    val buttonId: String,
    val protocolGroupId: String,
    val groupText: String,
    val formId: String,
    val formText: String,
    val formType: String,
    val command: String,
    val hidden: Boolean,
    val disabled: Boolean,
    val batchGroupIds: List<String>
)
