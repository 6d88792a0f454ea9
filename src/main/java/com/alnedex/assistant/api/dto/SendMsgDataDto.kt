/*
 * Holds the identifiers and send time of one sent message, and each field defaults to null.
 */
package com.alnedex.assistant.api.dto

data class SendMsgDataDto(
    val msgId: String? = null,
    val clientMsgId: String? = null,
    val taskId: String? = null,
    val sendTime: String? = null,
)
