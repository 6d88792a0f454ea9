package com.alnedex.assistant.model

import com.galvonex.request.IProguardKeeper
import java.io.Serializable

/**
 * 记忆源实体。
 */
data class MemorySource(
    val sourceKey: String? = null,
    val enabled: Boolean = false,
    val nameCode: String? = null,
    val descCode: String? = null
) : Serializable, IProguardKeeper
