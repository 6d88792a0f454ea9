package com.alnedex.assistant.model

import com.galvonex.request.IProguardKeeper
import java.io.Serializable

/**
 * 记忆源配置。
 */
data class MemorySourceConfig(
    val id: String? = null,
    val jobNo: String? = null,
    val sources: List<MemorySource> = emptyList(),
    val createdAt: String? = null,
    val updatedAt: String? = null
) : Serializable, IProguardKeeper
