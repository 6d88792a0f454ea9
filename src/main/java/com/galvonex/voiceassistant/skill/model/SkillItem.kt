/*
 * Immutable skill list entry whose derived display values are recomputed on every read rather than
 * stored.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.request.IProguardKeeper

data class SkillItem(
    val id: String,
    val skillAlias: String,
    val description: String,
    val sourceType: SkillSourceType,
    val apiSource: String,
    val version: String = "",
    val enabled: Boolean,
    val isDefault: Boolean = false,
    val updatedAt: String,
    val iconUrl: String = "",
    val recommendedQueries: List<String> = emptyList(),
    val tags: List<SkillBadgeTag> = emptyList(),
) : IProguardKeeper {
    /**
     * Falls back to id only when skillAlias is exactly empty, so a whitespace-only alias is kept
     * as the title.
     */
    val displayTitle: String
        get() = skillAlias.ifEmpty { id }

    /**
     * Gates both badges, so a disabled skill shows neither HOT nor NEW even when tagged.
     */
    val canShowBadgeTags: Boolean
        get() = enabled

    /**
     * Empty when recommendedQueries is empty or its first entry is blank after trimming.
     */
    val sampleQuery: String
        get() = recommendedQueries.firstOrNull()?.trim().orEmpty()

    val showHotBadge: Boolean
        get() = canShowBadgeTags && SkillBadgeTag.HOT in tags

    val showNewBadge: Boolean
        get() = canShowBadgeTags && SkillBadgeTag.NEW in tags
}
