/*
 * Immutable screen state for a skill home list: recommendation lists, the selected category and
 * search keyword, a paged skill list with the items actually shown, and three loading flags. The
 * derived flags are recomputed on every read, so they stay consistent after each copy().
 */
package com.galvonex.voiceassistant.skill.viewmodel

import com.galvonex.common.list.PagedListState
import com.galvonex.voiceassistant.skill.data.SkillCategory
import com.galvonex.voiceassistant.skill.data.SkillHomeRecommendDto
import com.galvonex.voiceassistant.skill.data.SkillTodayRecommendDto
import com.galvonex.voiceassistant.skill.model.SkillItem

data class SkillHomeUiState(
    val recommendSkills: List<SkillHomeRecommendDto> = emptyList(),
    val todayRecommends: List<SkillTodayRecommendDto> = emptyList(),
    val selectedCategory: SkillCategory = SkillCategory.ALL,
    val keyword: String = "",
    val skillPage: PagedListState<SkillItem> = PagedListState(),
    val displayItems: List<SkillItem> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false
) {
    /**
     * True only once skillPage reports hasLoaded and no load or refresh is running; isLoadingMore
     * is not checked.
     */
    val isEmptyState: Boolean
        get() = displayItems.isEmpty() && !isLoading && !isRefreshing && skillPage.hasLoaded
    /**
     * A whitespace-only keyword such as "  " counts as no keyword.
     */
    val hasKeyword: Boolean
        get() = keyword.isNotBlank()
}
