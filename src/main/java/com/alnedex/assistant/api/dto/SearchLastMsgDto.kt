/*
 * Summarizes a message for search results; unlike RawMsgDto, param is a Gson JsonObject, not a
 * string.
 */
package com.alnedex.assistant.api.dto

import com.google.gson.JsonObject

data class SearchLastMsgDto(
  val msgId: String? = null,
  val msgType: Int? = null,
  val content: String? = null,
  val sendTime: String? = null,
  val fromUserId: String? = null,
  val param: JsonObject? = null
)
