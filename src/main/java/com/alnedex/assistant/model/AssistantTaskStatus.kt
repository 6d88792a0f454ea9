/*
 * Maps raw task status strings to values; a null or unknown string becomes OPEN rather than an
 * error.
 */
package com.alnedex.assistant.model

enum class AssistantTaskStatus(val raw: String) {
    OPEN("open"),
    ASSISTANT_WORKING("assistant_working"),
    WAITING_USER("waiting_user"),
    ARCHIVED("archived");

    companion object {
        fun fromRaw(s: String?) = entries.firstOrNull { it.raw == s } ?: OPEN
    }
}
