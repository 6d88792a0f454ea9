/*
 * Converts skill-management DTOs into SkillItem values for display and maps the source and filter
 * enums to the strings sent to the server. Text fields come in two language variants, and the
 * pickers choose one based on AppLanguageManager.isEnglish() at the moment they are called. Every
 * text value is trimmed first, and a blank preferred value falls back to the other language.
 * shiftStatusCounts keeps the open and close totals in step locally when a skill's visibility is
 * toggled.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.language.AppLanguageManager
import com.galvonex.voiceassistant.skill.model.SkillBadgeTag
import com.galvonex.voiceassistant.skill.model.SkillFilterType
import com.galvonex.voiceassistant.skill.model.SkillItem
import com.galvonex.voiceassistant.skill.model.SkillSourceType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Returns null when skillName is null or blank after trimming, so entries without a name are
 * dropped. The trimmed name also serves as the item id.
 */
fun SkillManagementItemDto.toSkillItem(): SkillItem? {
    val name = skillName?.trim().orEmpty()
    if (name.isEmpty()) {
        return null
    }
    val alias = pickSkillAlias(name, skillAlias, skillAliasEn)
    val tpe = parseSourceType(source)
    // A blank source falls back to the string for the parsed type. For example, a null source
    // parses as OFFICIAL and becomes "skillMarket".
    val sourceText = source?.trim().orEmpty().ifEmpty { tpe.sourceTypeToValue() }
    return SkillItem(
        id = name,
        skillAlias = alias,
        description = pickLocalizedText(description, descriptionEn),
        sourceType = tpe,
        apiSource = sourceText,
        version = version?.trim().orEmpty(),
        enabled = visible,
        isDefault = isDefault,
        updatedAt = formatUpdatedDate(updatedAt),
        iconUrl = iconUrl?.trim().orEmpty(),
        recommendedQueries = pickRecommendedQueries(recommendedQueries, recommendedQueriesEn),
        tags = parseBadgeTags(tags)
    )
}

fun pickRecommendedQueries(
    personalized: List<String>?,
    english: List<String>?
): List<String> {
    // Entries are trimmed and blanks are removed before choosing. For example, in English mode
    // with english [" "] and personalized ["hi"], the English list ends up empty and the result is
    // ["hi"].
    val personalizedItems = personalized.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }
    val englishItems = english.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }
    return if (AppLanguageManager.isEnglish()) {
        englishItems.ifEmpty { personalizedItems }
    } else {
        personalizedItems.ifEmpty { englishItems }
    }
}

/**
 * Returns "" when both values are null or blank.
 */
fun pickLocalizedText(zh: String?, en: String?): String {
    val zhValue = zh?.trim().orEmpty()
    val enValue = en?.trim().orEmpty()
    return if (AppLanguageManager.isEnglish()) {
        enValue.ifEmpty { zhValue }
    } else {
        zhValue.ifEmpty { enValue }
    }
}

fun pickSkillAlias(skillName: String?, personalizedAlias: String?, aliasEn: String?): String {
    // When both alias variants are blank, the trimmed skill name is used instead.
    return pickLocalizedText(personalizedAlias, aliasEn).ifEmpty { skillName?.trim().orEmpty() }
}

fun parseBadgeTags(tags: List<String>?): List<SkillBadgeTag> {
    if (tags.isNullOrEmpty()) {
        return emptyList()
    }
    val tagSet = linkedSetOf<SkillBadgeTag>()
    // Tags that parseTag cannot read (it returns null) are skipped, and the set removes
    // duplicates.
    tags.forEach { raw ->
        SkillBadgeTag.parseTag(raw)?.let(tagSet::add)
    }
    // The output only ever contains NEW and then HOT, in that fixed order, whatever the input
    // order. Any other parsed tag is left out.
    return listOf(SkillBadgeTag.NEW, SkillBadgeTag.HOT).filter { it in tagSet }
}


private fun parseSourceType(raw: String?): SkillSourceType {
    // Matching ignores case. Null or any value other than "personal" maps to OFFICIAL.
    return when (raw?.trim()?.lowercase(Locale.US)) {
        "personal" -> SkillSourceType.PERSONAL
        else -> SkillSourceType.OFFICIAL
    }
}

fun SkillSourceType.sourceTypeToValue(): String {
    return when (this) {
        SkillSourceType.PERSONAL -> "personal"
        SkillSourceType.OFFICIAL -> "skillMarket"
    }
}

fun SkillFilterType.filterTypeToValue(): String {
    return when (this) {
        SkillFilterType.ALL -> "all"
        SkillFilterType.PERSONAL -> "personal"
        SkillFilterType.OFFICIAL -> "skillMarket"
    }
}

/**
 * This is a case-insensitive substring check, so a value such as "SkillMarketV2" also matches.
 */
fun isSkillMarketSource(source: String): Boolean = source.trim().contains("skillMarket", true)

/**
 * Zero or negative timestamps give "". Otherwise the value is read as epoch milliseconds and
 * formatted with a two-digit year in the default locale and time zone.
 */
fun formatUpdatedDate(updatedAt: Long): String {
    if (updatedAt <= 0L) {
        return ""
    }
    return SimpleDateFormat("yy-MM-dd", Locale.getDefault()).format(Date(updatedAt))
}

/**
 * Moves one skill between open and close only when visibility actually changes, and returns the
 * same instance otherwise. Counts never go below zero: for example, open=0 and close=3 turned off
 * gives open=0 and close=4.
 */
fun SkillStatusCountsDto.shiftStatusCounts(
    prevVisible: Boolean,
    newVisible: Boolean
): SkillStatusCountsDto {
    if (prevVisible == newVisible) {
        return this
    }
    return if (newVisible) {
        copy(
            open = (open + 1).coerceAtLeast(0),
            close = (close - 1).coerceAtLeast(0)
        )
    } else {
        copy(
            open = (open - 1).coerceAtLeast(0),
            close = (close + 1).coerceAtLeast(0)
        )
    }
}
