package com.galvonex.voiceassistant.agentproduct.data

import com.google.gson.annotations.SerializedName
import com.galvonex.request.IProguardKeeper

/**
 * 分享预览链接
 * 后端返回字段可能不同，需要兼容多种字段名
 */
data class AgentProductPrepareShareDto(
    val fileName: String? = null,
    @SerializedName(value = "previewURL", alternate = ["previewUrl", "preview_url"])
    val previewURL: String? = null,
    /** 兼容字段 */
    val shareUrl: String? = null,
    /** 兼容字段 */
    val url: String? = null,
    /** 兼容字段 */
    val link: String? = null,
    val fileId: String? = null,
    val requestId: String? = null,
) : IProguardKeeper
