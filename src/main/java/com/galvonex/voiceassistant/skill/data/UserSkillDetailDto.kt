/*
 * Carries one user skill's full detail, including Markdown content, owner and a nested security
 * report.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

/**
 * Built with no arguments, every field is null except updatedAt, which is 0L, and visible, which
 * is false, so the skill reads as hidden by default.
 */
data class UserSkillDetailDto(
    val skillName: String? = null,
    val skillAlias: String? = null,
    val skillAliasEn: String? = null,
    val description: String? = null,
    val descriptionEn: String? = null,
    val recommendedQueries: List<String>? = null,
    val recommendedQueriesEn: List<String>? = null,
    /** 版本 */
    val version: String? = null,
    /** 来源 */
    val source: String? = null,
    /** Markdown 正文 */
    val skillMdContent: String? = null,
    val ownerJobNo: String? = null,
    val ownerName: String? = null,
    val updatedAt: Long = 0L,
    /** 是否可见 */
    val visible: Boolean = false,
    val securityReport: SkillSecurityReportDto? = null
) : IProguardKeeper
