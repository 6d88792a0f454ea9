/*
 * Checks the runtime values of a form's fields and collects error messages keyed by runtimeKey.
 * Disabled, readonly or hidden fields are never checked. Required fields are enforced only when
 * formType is REJECT, while max and min lengths apply to every form type.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

class FormFieldValidator {

    data class ValidateResult(
        val passed: Boolean,
        val errors: Map<String, String>
    )

    data class FieldRuntime(
        val runtimeKey: String,
        val protocolGroupId: String,
        val fieldId: String,
        val label: String,
        val value: String,
        val required: Boolean,
        val max: Int?,
        val min: Int?,
        val readonly: Boolean,
        val disabled: Boolean,
        val hidden: Boolean
    )

    /**
     * Values are trimmed before checking. Each field gets at most one error, tested in the order
     * required, max, then min, and the linked map keeps errors in field order.
     */
    fun validate(formType: String, fields: List<FieldRuntime>): ValidateResult {
        val errors = linkedMapOf<String, String>()
        val activeFields = fields.filter { !it.disabled && !it.readonly && !it.hidden }

        // A rejection needs at least one editable field filled in; report the first one otherwise.
        if (formType == "REJECT" &&
            activeFields.isNotEmpty() &&
            activeFields.all { it.value.trim().isEmpty() }
        ) {
            // Only the first active field is flagged, and the loop below is skipped, so length
            // errors on other fields go unreported.
            val first = activeFields.first()
            errors[first.runtimeKey] = "${first.label}不能为空"
            return ValidateResult(false, errors)
        }

        fields.forEach { field ->
            if (field.disabled || field.readonly || field.hidden) return@forEach
            val value = field.value.trim()
            // For REJECT, approval_opinion is required even when its own rule says it is not.
            val isApprovalOpinion =
                formType == "REJECT" &&
                    field.fieldId == "approval_opinion"
            // Required fields are only enforced for rejections.
            val required = formType == "REJECT" &&
                (field.required || isApprovalOpinion)

            if (required && value.isEmpty()) {
                errors[field.runtimeKey] = "${field.label}不能为空"
                return@forEach
            }
            if (field.max != null && value.length > field.max) {
                errors[field.runtimeKey] = "${field.label}不能超过${field.max}字"
                return@forEach
            }
            // Empty values pass the min check, so an optional field may stay blank. For example,
            // min 5 rejects "abc" but accepts "".
            if (field.min != null && value.isNotEmpty() && value.length < field.min) {
                errors[field.runtimeKey] = "${field.label}至少${field.min}字"
                return@forEach
            }
        }
        return ValidateResult(errors.isEmpty(), errors)
    }
}
