/*
 * Skill security report: a nullable overall verdict, which may be absent, plus its stage list.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillSecurityReportItem(
    val overallResult: SkillReportOverallResult?,
    val stages: List<SkillSecurityReportStageItem>
) : IProguardKeeper
