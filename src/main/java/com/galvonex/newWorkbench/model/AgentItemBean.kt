package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

/**
 * AI工具列表项
 */
data class AgentItemBean(
    /** id */
    val id: String? = null,
    /** 名称 */
    val name: String? = null,
    /** 原始icon URL */
    val iconUrl: String? = null,
    /** 公开icon URL */
    val iconPublicUrl: String? = null,
    /** 移动端访问地址 */
    val accessUrlMobile: String? = null,
    /** PC端访问地址 */
    val accessUrlPc: String? = null,
    /** 描述 */
    val description: String? = null,
    /** 分类名称 */
    val categoryName: String? = null,
    /** 分类 */
    val category: Int? = null,
    val favorite: Boolean = false,
    /** 身份标识 */
    val agentIdentity: String? = null
) : IProguardKeeper {

    /** 获取显示用的图标URL，优先使用公开icon URL，为空则用原始图标 */
    fun displayIcon(): String? = iconPublicUrl?.takeIf { it.isNotEmpty() } ?: iconUrl

    /** 获取显示名称 */
    fun displayName(): String = name ?: ""
}
