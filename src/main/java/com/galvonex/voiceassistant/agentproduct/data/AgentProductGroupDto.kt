package com.galvonex.voiceassistant.agentproduct.data

import com.galvonex.request.IProguardKeeper

/**
 * Wrapper containing grouped files and pagination metadata from backend.
 */
data class AgentProductGroupDto(
    val taskId: String? = null,
    val taskTitle: String? = null,
    val spaceId: String? = null,
    val spaceTitle: String? = null,
    val source: String? = null,
    val updatedAt: Long? = null,
    val fileCount: Int? = null,
    val filePageIndex: Int? = null,
    val filePageRows: Int? = null,
    val fileHasMore: Boolean? = null,
    val files: List<AgentProductFileDto>? = null,
) : IProguardKeeper
