/*
 * Static description of one form field: its ids, label, default value, flags, validation rules and
 * display extras.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

data class FormFieldConfig(
    val type: String,
    val protocolGroupId: String,
    val fieldId: String,
    val label: String,
    val defaultValue: String,
    val hidden: Boolean,
    val disabled: Boolean,
    val rules: FieldRules,
    val extra: FieldExtra
) {
    /**
     * Defaults make a field optional, editable and unbounded in length.
     */
    data class FieldRules(
        val required: Boolean = false,
        val max: Int? = null,
        val min: Int? = null,
        val readonly: Boolean = false
    )

    data class FieldExtra(
        val placeholder: String = "",
        val rows: Int = 3
    )
}
