/*
 * Holds one today-recommendation entry as nullable fields, most paired with an En variant. It
 * builds display text by choosing between each pair, falling back across fields.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

/**
 * 今日推荐数据。
 */
data class SkillTodayRecommendDto(
    val id: String? = null,
    val title: String? = null,
    val titleEn: String? = null,
    val bannerFileId: String? = null,
    val skillId: String? = null,
    val skillName: String? = null,
    val skillAlias: String? = null,
    val skillAliasEn: String? = null,
    val description: String? = null,
    val descriptionEn: String? = null,
    val recommendedQueries: List<String>? = null,
    val recommendedQueriesEn: List<String>? = null,
    val sort: Int = 0
) : IProguardKeeper {
    /**
     * Both query lists go to pickRecommendedQueries, so the caller never picks a language itself.
     */
    fun displayRecommendedQueries(): List<String> =
        pickRecommendedQueries(recommendedQueries, recommendedQueriesEn)

    /** 展示别名：优先当前语言 skillAlias，其次 title，都空才 skillName */
    fun displaySkillAlias(): String {
        val alias = pickLocalizedText(skillAlias, skillAliasEn)
        // A blank alias, not only a missing one, falls through to the title pair.
        if (alias.isNotBlank()) return alias
        val t = pickLocalizedText(title, titleEn)
        if (t.isNotBlank()) return t
        // A null skillName yields an empty string, so the method never returns null.
        return skillName?.trim().orEmpty()
    }
}
