/*
 * Converts skill detail DTOs into display models, dropping entries that lack required text instead
 * of failing. toDetailItem builds a SkillDetailItem and passes the nested report to
 * toSecurityReportItem, which maps each stage through toStageItem, which maps each check through
 * toCheckItem. Each level filters invalid children with mapNotNull, so emptiness cascades upward:
 * a stage with no valid checks is dropped, and a report with no parsed result and no stages
 * becomes null. The string parsers trim and change case under Locale.US before matching.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.voiceassistant.skill.data.SkillSecurityReportCheckItemDto
import com.galvonex.voiceassistant.skill.data.SkillSecurityReportDto
import com.galvonex.voiceassistant.skill.data.SkillSecurityReportStageDto
import com.galvonex.voiceassistant.skill.data.UserSkillDetailDto
import com.galvonex.voiceassistant.skill.data.formatUpdatedDate
import com.galvonex.voiceassistant.skill.data.pickLocalizedText
import com.galvonex.voiceassistant.skill.data.pickRecommendedQueries
import com.galvonex.voiceassistant.skill.data.pickSkillAlias
import java.util.Locale

/**
 * Returns null when skillName is null or blank after trimming; version and markdown content fall
 * back to empty strings instead.
 */
fun UserSkillDetailDto.toDetailItem(): SkillDetailItem? {
    val normalizedSkillName = this.skillName?.trim().orEmpty()
    if (normalizedSkillName.isEmpty()) {
        return null
    }
    return SkillDetailItem(
        skillName = normalizedSkillName,
        title = pickSkillAlias(normalizedSkillName, this.skillAlias, this.skillAliasEn),
        description = pickLocalizedText(this.description, this.descriptionEn),
        recommendedQueries = pickRecommendedQueries(this.recommendedQueries, this.recommendedQueriesEn),
        version = this.version?.trim().orEmpty(),
        sourceType = parseSourceType(this.source),
        markdownContent = this.skillMdContent.orEmpty(),
        updatedAt = formatUpdatedDate(this.updatedAt),
        enabled = this.visible,
        securityReport = this.securityReport?.toSecurityReportItem()
    )
}

fun SkillSecurityReportDto.toSecurityReportItem(): SkillSecurityReportItem? {
    val overallResult = parseOverallResult(this.overallResult)
    val stages = this.stages.orEmpty().mapNotNull { it.toStageItem() }
    // A report survives with no stages as long as its result parsed, e.g. " pass " with no valid
    // stages still yields PASS and an empty list.
    if (overallResult == null && stages.isEmpty()) {
        return null
    }
    return SkillSecurityReportItem(
        overallResult = overallResult,
        stages = stages
    )
}

private fun SkillSecurityReportStageDto.toStageItem(): SkillSecurityReportStageItem? {
    val stageName = this.stageName?.trim().orEmpty()
    if (stageName.isEmpty()) {
        return null
    }
    val items = this.items.orEmpty().mapNotNull { it.toCheckItem() }
    // A named stage is still dropped when every one of its checks lacks a message.
    if (items.isEmpty()) {
        return null
    }
    return SkillSecurityReportStageItem(
        stageId = this.stageId?.trim().orEmpty(),
        stageName = stageName,
        stageStatus = this.stageStatus?.trim().orEmpty(),
        items = items
    )
}

private fun SkillSecurityReportCheckItemDto.toCheckItem(): SkillSecurityReportCheckItem? {
    // Only the message is required; checkCode defaults to empty and details lose blank entries
    // after trimming, e.g. [" a ", " "] becomes ["a"].
    val message = this.message?.trim().orEmpty()
    if (message.isEmpty()) {
        return null
    }
    return SkillSecurityReportCheckItem(
        checkCode = this.checkCode?.trim().orEmpty(),
        level = parseCheckLevel(this.level),
        message = message,
        details = this.details.orEmpty().mapNotNull { detail ->
            detail.trim().takeIf { it.isNotEmpty() }
        }
    )
}

/**
 * Only "personal" in any case maps to PERSONAL; null, blank or any other value defaults to
 * OFFICIAL.
 */
private fun parseSourceType(raw: String?): SkillSourceType {
    return when (raw?.trim()?.lowercase(Locale.US)) {
        "personal" -> SkillSourceType.PERSONAL
        else -> SkillSourceType.OFFICIAL
    }
}

/**
 * Unknown or null input yields null here, unlike parseCheckLevel, so toSecurityReportItem can tell
 * that no result was given.
 */
fun parseOverallResult(raw: String?): SkillReportOverallResult? {
    return when (raw?.trim()?.uppercase(Locale.US)) {
        "PASS" -> SkillReportOverallResult.PASS
        "PASS_WITH_WARN" -> SkillReportOverallResult.PASS_WITH_WARN
        "FAIL" -> SkillReportOverallResult.FAIL
        else -> null
    }
}

/**
 * Unknown, blank or null levels count as PASS, e.g. "warning" becomes PASS because only "WARN"
 * matches.
 */
fun parseCheckLevel(raw: String?): SkillReportCheckLevel {
    return when (raw?.trim()?.uppercase(Locale.US)) {
        "FAIL" -> SkillReportCheckLevel.FAIL
        "WARN" -> SkillReportCheckLevel.WARN
        "PASS" -> SkillReportCheckLevel.PASS
        else -> SkillReportCheckLevel.PASS
    }
}
