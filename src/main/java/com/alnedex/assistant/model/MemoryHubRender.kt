package com.alnedex.assistant.model

import com.galvonex.request.IProguardKeeper
import java.io.Serializable

/**
 * 纪要渲染结果。
 */
data class MemoryHubRender(
    val format: String? = null,
    val content: String? = null,
    val truncated: Boolean = false,
    val mode: String? = null
) : Serializable, IProguardKeeper
