/*
 * Carries a skill's security scan report: overall result, block and warn tallies, finish time and
 * the stage details.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

/**
 * Every field has a default, so absent values become null or zero.
 */
data class SkillSecurityReportDto(
    val recordId: String? = null,
    val overallResult: String? = null,
    val blockCount: Int = 0,
    val warnCount: Int = 0,
    val lastScanFinishedAt: Long = 0L,
    val stages: List<SkillSecurityReportStageDto>? = null,
) : IProguardKeeper
