/*
 * Holds one message record as an immutable value; every field is nullable and defaults to null, so
 * any subset may be missing.
 */
package com.alnedex.assistant.api.dto

/**
 * Codes such as msgType, status and direction stay raw Ints, and edit, vote and parameter data
 * stay unparsed strings.
 */
data class RawMsgDto(
  val msgId: String? = null,
  val clientMsgId: String? = null,
  val taskId: String? = null,
  val groupId: String? = null,
  val fromUserId: String? = null,
  val nickname: String? = null,
  val sendTime: String? = null,
  val msgLen: Int? = null,
  val msgType: Int? = null,
  val content: String? = null,
  val status: Int? = null,
  val direction: Int? = null,
  val param: String? = null,
  val paramJson: String? = null,
  val msgStreamEdit: String? = null,
  val msgStreamVote: String? = null,
  val streamEditContent: String? = null,
  val msgEdit: String? = null,
  val sourceMsgId: String? = null
)
