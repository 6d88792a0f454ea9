/*
 * Holds one stored form record: ids that tie it to a form, task, message and group, plus its
 * status, definition, answers and timestamps.
 */
package com.galvonex.voiceassistant.data

import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * Gson fills id from the "_id" key; result is untyped JSON and defaults to JsonNull, so callers
 * must check its kind before reading it.
 */
data class ProcessCollectionResult(
    @SerializedName("_id")
    val id: String? = null,
    val formId: String? = null,
    val taskId: String? = null,
    val messageId: String? = null,
    val groupId: String? = null,
    val status: String? = null,
    val definition: ProcessCollectionDefinition? = null,
    val result: JsonElement = JsonNull.INSTANCE,
    val createdAt: Long? = null,
    val updatedAt: Long? = null
) : IProguardKeeper
