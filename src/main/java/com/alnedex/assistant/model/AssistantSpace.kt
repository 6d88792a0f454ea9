/*
 * Record of one assistant space; every field is fixed except collapsed, which can be changed in
 * place.
 */
package com.alnedex.assistant.model

data class AssistantSpace(
    val spaceId: String,
    val name: String,
    val status: AssistantSpaceStatus,
    val sortOrder: Int,
    val defaultSpace: Boolean,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    /** 折叠状态，可修改。 */
    var collapsed: Boolean = false,
)
