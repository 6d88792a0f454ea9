/*
 * Holds one file record that Gson parses from JSON; every field is nullable with a null default,
 * so keys missing from the payload stay null.
 */
package com.galvonex.voiceassistant.agentproduct.data

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * artifactId and productId accept camelCase or snake_case keys; look-alike fields such as
 * messageId, messageid and msgId each read only their own key, and size is typed Any so numbers or
 * strings both parse.
 */
data class AgentProductFileDto(
    val fileId: String? = null,
    val id: String? = null,
    @SerializedName(value = "artifactId", alternate = ["artifact_id"])
    val artifactId: String? = null,
    @SerializedName(value = "productId", alternate = ["product_id"])
    val productId: String? = null,
    val name: String? = null,
    val ext: String? = null,
    val type: String? = null,
    val fileType: String? = null,
    val size: Any? = null,
    val updatedAt: Long? = null,
    val createdAt: Long? = null,
    val taskId: String? = null,
    val sourceTaskId: String? = null,
    val taskTitle: String? = null,
    val spaceId: String? = null,
    val spaceTitle: String? = null,
    val source: String? = null,
    val ftype: Int? = null,
    val contentType: String? = null,
    val status: String? = null,
    val messageId: String? = null,
    val messageid: String? = null,
    val msgId: String? = null,
    val region: String? = null,
) : IProguardKeeper
