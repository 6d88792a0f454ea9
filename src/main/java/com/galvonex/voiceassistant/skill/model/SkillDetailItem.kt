/*
 * Holds one skill's detail as built by toDetailItem; recommendedQueries defaults to an empty list,
 * enabled to true, and securityReport is null when no usable report exists.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillDetailItem(
    val skillName: String,
    val title: String,
    val description: String,
    val recommendedQueries: List<String> = emptyList(),
    val version: String,
    val sourceType: SkillSourceType,
    val markdownContent: String,
    val updatedAt: String,
    val enabled: Boolean = true,
    val securityReport: SkillSecurityReportItem?
) : IProguardKeeper
