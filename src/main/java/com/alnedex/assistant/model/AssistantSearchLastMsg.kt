/*
 * The latest message shown with a search hit, with text content and optional file and artifact
 * fields.
 */
package com.alnedex.assistant.model

data class AssistantSearchLastMsg(
    val msgId: String?,
    val msgType: Int,
    val content: String,
    val sendTime: String?,
    val fromUserId: String?,
    val fileId: String?,
    val fileName: String?,
    val fileExt: String?,
    val fileSize: Long,
    val ftype: Int,
    val artifactId: String?,
)
