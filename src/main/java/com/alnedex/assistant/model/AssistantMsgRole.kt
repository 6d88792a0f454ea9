/*
 * Maps raw role strings to message roles.
 */
package com.alnedex.assistant.model

enum class AssistantMsgRole(val raw: String) {
    USER("user"),
    ASSISTANT("assistant"),
    SYSTEM("system");

    companion object {
        fun fromRaw(value: String?): AssistantMsgRole {
            // An unknown or null raw value falls back to USER instead of failing.
            return entries.firstOrNull { it.raw == value } ?: USER
        }
    }
}
