/*
 * Maps raw space status strings to values; a null or unknown string becomes ACTIVE.
 */
package com.alnedex.assistant.model

enum class AssistantSpaceStatus(val raw: String) {
    ACTIVE("active"),
    DELETED("deleted");

    companion object {
        fun fromRaw(s: String?) = entries.firstOrNull { it.raw == s } ?: ACTIVE
    }
}
