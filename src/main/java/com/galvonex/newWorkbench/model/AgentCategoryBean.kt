package com.galvonex.newWorkbench.model

import com.galvonex.request.IProguardKeeper

/**
 * 智能体分类 bean
 */
data class AgentCategoryBean(
    val id: String? = null,
    val code: String? = null,
    val name: String? = null,
    val value: Int? = null,
    val sortOrder: Int? = null
) : IProguardKeeper
