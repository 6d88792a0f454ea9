/*
 * One report check result: its code, level, message and detail lines.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillSecurityReportCheckItem(
    val checkCode: String,
    val level: SkillReportCheckLevel,
    val message: String,
    val details: List<String>
) : IProguardKeeper
