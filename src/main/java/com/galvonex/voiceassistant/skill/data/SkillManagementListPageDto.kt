/*
 * Carries one page of managed skills with total, page number and size, and optional tab and status
 * counts.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

data class SkillManagementListPageDto(
    val list: List<SkillManagementItemDto>? = null,
    val total: Int = 0,
    val pageNum: Int = 1,
    val pageSize: Int = 20,
    val tabCounts: SkillTabCountsDto? = null,
    val statusCounts: SkillStatusCountsDto? = null
) : IProguardKeeper
