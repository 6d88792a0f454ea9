/*
 * Local send state of a message, stored as its integer value.
 */
package com.alnedex.assistant.model

enum class AssistantLocalSendStatus(val value: Int) {
    SENDING(0),
    SENT(1),
    FAIL(2);

    companion object {
        /**
         * Unknown integers map to SENT.
         */
        fun fromValue(v: Int): AssistantLocalSendStatus {
            return entries.firstOrNull { it.value == v } ?: SENT
        }
    }
}
