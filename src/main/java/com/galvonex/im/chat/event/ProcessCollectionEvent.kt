/*
 * Immutable event carrying form, task and message ids, event and status strings, and two Long
 * fields.
 */
package com.galvonex.im.chat.event

data class ProcessCollectionEvent(
    val formId: String,
    val taskId: String,
    val messageId: String,
    val event: String,
    val status: String,
    val updateTime: Long,
    val expiresAt: Long
)
