package com.galvonex.voiceassistant.agentproduct.data

import com.galvonex.request.IProguardKeeper

/**
 * 分群型 byTask data 容器。
 */
data class AgentProductByTaskDataDto(
    val groups: List<AgentProductGroupDto>? = null,
    /** 根级 files：groups 未命中时回退使用 */
    val files: List<AgentProductFileDto>? = null,
    val hasMore: Boolean? = null,
    val groupCount: Int? = null,
    val fileCount: Int? = null,
    val scanTruncated: Boolean? = null,
    val pageIndex: Int? = null,
    val pageRows: Int? = null
) : IProguardKeeper
