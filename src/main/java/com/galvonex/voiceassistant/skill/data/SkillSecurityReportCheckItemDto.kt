/*
 * Describes one security report finding: check code, level, message and optional detail lines.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

data class SkillSecurityReportCheckItemDto(
    val checkCode: String? = null,
    val level: String? = null,
    val message: String? = null,
    val details: List<String>? = null
) : IProguardKeeper
