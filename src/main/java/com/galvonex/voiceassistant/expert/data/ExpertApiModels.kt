/*
 * Converts expert list, detail and skill DTOs from the network layer into UI model items, trimming
 * their string fields and choosing Chinese or English text through AppLanguageManager.isEnglish().
 * Each localized picker takes both language variants and returns the current language's value,
 * falling back to the other one when it is blank. The two expert mappers return null for records
 * that have neither a name nor an id, and the detail mapper converts its nested skills the same
 * way. The enum extensions produce the lowercase query strings that parseSourceType reads back.
 */
package com.galvonex.voiceassistant.expert.data

import com.galvonex.language.AppLanguageManager
import com.galvonex.voiceassistant.expert.model.ExpertDetailItem
import com.galvonex.voiceassistant.expert.model.ExpertFilterType
import com.galvonex.voiceassistant.expert.model.ExpertItem
import com.galvonex.voiceassistant.expert.model.ExpertSkillItem
import com.galvonex.voiceassistant.expert.model.ExpertSourceType
import java.util.Locale

// Prefers the value in the current app language and falls back to the other one when it is empty.
internal fun pickLocalizedText(chinese: String?, english: String?): String {
    val zh = chinese?.trim().orEmpty()
    val en = english?.trim().orEmpty()
    return if (AppLanguageManager.isEnglish()) {
        en.ifEmpty { zh }
    } else {
        zh.ifEmpty { en }
    }
}

internal fun pickLocalizedList(chinese: List<String>?, english: List<String>?): List<String> {
    // Blank entries are removed before the emptiness check, so a list of only whitespace counts as
    // empty and triggers the fallback; for example, zh ["  "] and en ["a"] in Chinese mode gives
    // ["a"].
    val zh = chinese.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }
    val en = english.orEmpty().map { it.trim() }.filter { it.isNotEmpty() }
    return if (AppLanguageManager.isEnglish()) {
        en.ifEmpty { zh }
    } else {
        zh.ifEmpty { en }
    }
}

/**
 * Follows the same rule as pickLocalizedText and is used for display names.
 */
internal fun pickLocalizedLabel(chinese: String?, english: String?): String {
    val zh = chinese?.trim().orEmpty()
    val en = english?.trim().orEmpty()
    return if (AppLanguageManager.isEnglish()) {
        en.ifEmpty { zh }
    } else {
        zh.ifEmpty { en }
    }
}

private fun parseSourceType(type: String?): ExpertSourceType {
    // Any value other than "personal", including null, blank or unknown, maps to OFFICIAL.
    // Lowercasing with Locale.US lets "PERSONAL" match whatever the device locale is.
    return when (type?.trim()?.lowercase(Locale.US)) {
        "personal" -> ExpertSourceType.PERSONAL
        else -> ExpertSourceType.OFFICIAL
    }
}

internal fun ExpertFilterType.toQueryType(): String {
    return when (this) {
        ExpertFilterType.OFFICIAL -> "official"
        ExpertFilterType.PERSONAL -> "personal"
    }
}

internal fun ExpertSourceType.toQueryValue(): String {
    return when (this) {
        ExpertSourceType.OFFICIAL -> "official"
        ExpertSourceType.PERSONAL -> "personal"
    }
}

internal fun ExpertItemDto.toExpertItem(): ExpertItem? {
    val zhDisplayName = displayName?.trim().orEmpty()
    val enDisplayName = displayNameEn?.trim().orEmpty()
    val localizedDisplayName = pickLocalizedLabel(zhDisplayName, enDisplayName)
    // The raw expertName wins here, and the localized display name is used only when it is blank,
    // so hasAnyName reduces to whether either value is non-empty.
    val currentName = expertName?.trim().orEmpty().ifEmpty { localizedDisplayName }
    val hasAnyName = currentName.isNotEmpty() || localizedDisplayName.isNotEmpty()
    val itemId = id?.trim()
    // An item is dropped only when it has no name at all and no non-blank id; with an id but no
    // names it is kept with empty names.
    if (!hasAnyName && itemId.isNullOrEmpty()) {
        return null
    }
    val sourceType = parseSourceType(type)
    val titleName = currentName.ifEmpty { localizedDisplayName }
    // The name field prefers the localized display name while expertName prefers the raw name, so
    // the two swap priority. Tags are capped at three, and a negative skillCount is clamped to
    // zero.
    return ExpertItem(
        id = itemId.orEmpty(),
        expertName = titleName,
        displayName = zhDisplayName,
        displayNameEn = enDisplayName,
        name = localizedDisplayName.ifEmpty { currentName },
        sourceType = sourceType,
        avatar = avatar?.trim().orEmpty(),
        tags = pickLocalizedList(tags, tagsEn).take(3),
        description = pickLocalizedText(description, descriptionEn),
        prompts = pickLocalizedList(defaultInitPrompt, defaultInitPromptEn),
        version = version?.trim().orEmpty(),
        status = status?.trim().orEmpty(),
        category = category?.trim().orEmpty(),
        skillCount = skillCount.coerceAtLeast(0)
    )
}

internal fun ExpertDetailDto.toExpertDetailItem(): ExpertDetailItem? {
    val zhDisplayName = displayName?.trim().orEmpty()
    val enDisplayName = displayNameEn?.trim().orEmpty()
    val localizedDisplayName = pickLocalizedLabel(zhDisplayName, enDisplayName)
    val currentName = expertName?.trim().orEmpty()
    // Unlike the list mapper, the title here prefers the localized display name, and expertName
    // falls back to it.
    val titleName = localizedDisplayName.ifEmpty { currentName }
    val hasAnyName = currentName.isNotEmpty() || titleName.isNotEmpty()
    val detailId = id?.trim()
    if (!hasAnyName && detailId.isNullOrEmpty()) {
        return null
    }
    val sourceType = parseSourceType(type)
    val resolvedName = currentName.ifEmpty { titleName }
    // Skills with neither an alias nor a name are dropped by toExpertSkillItem.
    val skillItems = skills.orEmpty().mapNotNull { it.toExpertSkillItem() }
    // skillCount falls back to the number of mapped skills when the DTO value is zero or negative;
    // for example, 0 with two valid skills gives 2. Tags are not capped here, and agentName falls
    // back to the resolved name.
    return ExpertDetailItem(
        id = detailId.orEmpty(),
        expertName = resolvedName,
        displayName = zhDisplayName,
        displayNameEn = enDisplayName,
        name = titleName,
        sourceType = sourceType,
        avatar = avatar?.trim().orEmpty(),
        tags = pickLocalizedList(tags, tagsEn),
        description = pickLocalizedText(description, descriptionEn),
        prompts = pickLocalizedList(defaultInitPrompt, defaultInitPromptEn),
        version = version?.trim().orEmpty(),
        status = status?.trim().orEmpty(),
        category = category?.trim().orEmpty(),
        skillCount = if (skillCount > 0) skillCount else skillItems.size,
        skills = skillItems,
        agentName = agentName?.trim().orEmpty().ifEmpty { resolvedName },
        model = model?.trim().orEmpty(),
        allowedTools = allowedTools.orEmpty()
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    )
}

private fun ExpertSkillDto.toExpertSkillItem(): ExpertSkillItem? {
    val currentName = skillName?.trim().orEmpty()
    // The alias falls back to the name, so a skill is kept if either value is non-blank; with only
    // a name, both fields carry the same value.
    val alias = skillAlias?.trim().orEmpty().ifEmpty { currentName }
    if (alias.isEmpty()) {
        return null
    }
    return ExpertSkillItem(
        currentName,
        alias,
        pickLocalizedText(description, descriptionEn)
    )
}
