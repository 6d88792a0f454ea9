/*
 * Describes one stage of a security report, with its status, check items and similar skill names.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

data class SkillSecurityReportStageDto(
    val stageId: String? = null,
    val stageName: String? = null,
    val stageStatus: String? = null,
    val items: List<SkillSecurityReportCheckItemDto>? = null,
    val similarSkills: List<String>? = null,
) : IProguardKeeper
