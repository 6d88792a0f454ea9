/*
 * Carries two nullable string IDs, an Int count, a Boolean flag and a list of RawMsgDto items,
 * each defaulting to null.
 */
package com.alnedex.assistant.api.dto

data class MsgListDataDto(
    val taskId: String? = null,
    val groupId: String? = null,
    val count: Int? = null,
    val more: Boolean? = null,
    val list: List<RawMsgDto>? = null
)
