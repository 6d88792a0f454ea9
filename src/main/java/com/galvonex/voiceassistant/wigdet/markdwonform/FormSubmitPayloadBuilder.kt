/*
 * Builds the JSON object sent when a markdown form command is submitted. It copies the button
 * config fields, the given field values and the message context, then adds a fresh idempotency key
 * and a timestamp.
 */
package com.galvonex.voiceassistant.wigdet.markdwonform

import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

class FormSubmitPayloadBuilder {
    fun buildSubmitPayload(
        config: FormButtonConfig,
        content: String,
        fields: Map<String, String>,
        messageId: String,
        dialogId: String = "",
        userId: String = ""
    ): JSONObject {
        return JSONObject().apply {
            put("messageType", "MD_FORM_COMMAND")
            put("command", config.command)
            put("groupId", config.protocolGroupId)
            put("groupText", config.groupText)
            put("formId", config.formId)
            put("formType", config.formType)
            put("formText", config.formText)
            // batchGroupIds is left out of the payload when it is empty, rather than sent as an
            // empty array.
            if (config.batchGroupIds.isNotEmpty()) {
                put("batchGroupIds", JSONArray().apply {
                    config.batchGroupIds.forEach { id -> put(id) }
                })
            }
            put("content", content)
            // Each map entry becomes a string property, so a field like "name" -> "Li" appears as
            // fields.name = "Li".
            put("fields", JSONObject().apply {
                fields.forEach { (key, value) -> put(key, value) }
            })
            put("messageId", messageId)
            put("dialogId", dialogId)
            put("userId", userId)
            // A new random UUID is made on every call, so two submits with identical inputs still
            // carry different keys.
            put("idempotencyKey", UUID.randomUUID().toString())
            // Epoch milliseconds from the device clock at build time.
            put("occurredAt", System.currentTimeMillis())
        }
    }
}
