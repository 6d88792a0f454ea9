package com.galvonex.voiceassistant.ttfiles

import com.galvonex.request.IProguardKeeper

/**
 * size is for display, and rawSizeForSend holds fileLength as a decimal string.
 */
data class TtFileListItemBean(
    val fileId: String,
    val name: String,
    val size: String,
    val rawSizeForSend: String = "0",
    val ext: String,
    /** 根据 expireDate 与 fType 计算：无过期时间、fType!=0 或未过期则 true */
    val selectable: Boolean = true
) : IProguardKeeper
