/*
 * Reads an assistant message's stream state from the integer "streamStatus" in its paramJson.
 * streamStatus yields null for blank, "null", unparsable or negative input, and the three
 * predicates return false for non-assistant roles or a null status.
 */
package com.alnedex.assistant.model

import com.dornemex.eas.eclite.model.helper.AIStreamStatus
import org.json.JSONObject

fun AssistantMessage.isStreaming(): Boolean {
    if (role != AssistantMsgRole.ASSISTANT) return false
    val status = streamStatus() ?: return false
    // Relies on numeric order: any value below end counts as streaming, so isStreaming and
    // isFinished never both hold.
    return status.value < AIStreamStatus.end.value
}

fun AssistantMessage.isFinished(): Boolean {
    if (role != AssistantMsgRole.ASSISTANT) return false
    val status = streamStatus() ?: return false
    return status.value >= AIStreamStatus.end.value
}

fun AssistantMessage.isCreating(): Boolean {
    if (role != AssistantMsgRole.ASSISTANT) return false
    val status = streamStatus() ?: return false
    return status == AIStreamStatus.creating
}

fun AssistantMessage.streamStatus(): AIStreamStatus? {
    val raw = paramJson?.trim().orEmpty()
    if (raw.isEmpty() || raw == "null") return null
    return try {
        val json = JSONObject(raw)
        val value = json.optInt("streamStatus", -1)
        if (value < 0) null else AIStreamStatus.fromValue(value)
    } catch (e: Exception) {
        null
    }
}
