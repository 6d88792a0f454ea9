/*
 * Sealed set of node kinds for a form: markdown text, field, submit, suggest and group entries,
 * plus card blocks.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

sealed class FormNode {
    data class MarkdownNode(val text: String) : FormNode()
    data class FieldNode(val config: FormFieldConfig) : FormNode()
    data class SubmitNode(val config: FormButtonConfig) : FormNode()
    data class SuggestNode(val config: FormSuggestConfig) : FormNode()
    data class GroupNode(
        val protocolGroupId: String,
        val groupText: String,
        val hidden: Boolean
    ) : FormNode()
    /**
     * Children can be any FormNode, including nested card blocks.
     */
    data class CardBlockNode(val children: List<FormNode>) : FormNode()
}
