/*
 * Holds one home-page skill recommendation as received from the server. The display helpers
 * delegate to the shared pickers, so each call chooses the English or other field according to the
 * app language at call time.
 */
package com.galvonex.voiceassistant.skill.data

import com.galvonex.request.IProguardKeeper

data class SkillHomeRecommendDto(
    val id: String? = null,
    val title: String? = null,
    val titleEn: String? = null,
    val subtitle: String? = null,
    val subtitleEn: String? = null,
    val iconFileId: String? = null,
    val skillId: String? = null,
    val skillName: String? = null,
    val skillAlias: String? = null,
    val skillAliasEn: String? = null,
    val description: String? = null,
    val descriptionEn: String? = null,
    val recommendedQueries: List<String>? = null,
    val recommendedQueriesEn: List<String>? = null,
    val sort: Int = 0
) : IProguardKeeper{
    /**
     * When both title variants are blank, the title falls back to the alias and then to the skill
     * name.
     */
    fun displayTitle(): String = pickLocalizedText(title, titleEn).ifBlank {
        pickSkillAlias(skillName, skillAlias, skillAliasEn)
    }

    /**
     * There is no fallback here, so the result can be "".
     */
    fun displaySubtitle(): String = pickLocalizedText(subtitle, subtitleEn)

    fun displaySkillAlias(): String = pickSkillAlias(skillName, skillAlias, skillAliasEn)

    fun displayRecommendedQueries(): List<String> = pickRecommendedQueries(recommendedQueries, recommendedQueriesEn)
}
