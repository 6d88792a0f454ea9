package com.galvonex.voiceassistant.searchskill.bean

import com.galvonex.request.IProguardKeeper

/**
 * 组织钻取路径中的一级节点。
 */
data class SearchSkillOrgTrailBean(
    val orgId: String,
    val orgName: String,
) : IProguardKeeper
