/*
 * Holds the skill list screen's state: the filter and keyword, a separate paged list for each
 * filter tab, the items on display, and counts from the server. The filter type picks which paged
 * list is current. The current page drives the empty-state check and the fallback enabled/disabled
 * counts. Switching tabs does not clear the other tabs' pages.
 */
package com.galvonex.voiceassistant.skill.model

import com.galvonex.common.list.PagedListState
import com.galvonex.request.IProguardKeeper
import com.galvonex.voiceassistant.skill.data.SkillStatusCountsDto
import com.galvonex.voiceassistant.skill.data.SkillTabCountsDto

data class SkillListUiState(
    val filterType: SkillFilterType = SkillFilterType.ALL,
    val enabledStatusFilter: SkillEnabledStatusFilter = SkillEnabledStatusFilter.ALL,
    val keyword: String = "",
    val allPage: PagedListState<SkillItem> = PagedListState(),
    val personalPage: PagedListState<SkillItem> = PagedListState(),
    val officialPage: PagedListState<SkillItem> = PagedListState(),
    val displayItems: List<SkillItem> = emptyList(),
    val tabCounts: SkillTabCountsDto? = null,
    val statusCounts: SkillStatusCountsDto? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false
) : IProguardKeeper {
    val currentPage: PagedListState<SkillItem>
        get() = when (filterType) {
            SkillFilterType.ALL -> allPage
            SkillFilterType.PERSONAL -> personalPage
            SkillFilterType.OFFICIAL -> officialPage
        }

    val showEmptyState: Boolean
        get() = !isLoading && !isRefreshing && displayItems.isEmpty() && currentPage.hasLoaded

    /** Uses the server counts when present, otherwise counts the items of the current page. */
    fun enabledStatusCounts(): SkillEnabledStatusCounts {
        val statusCountsDto = statusCounts
        if (statusCountsDto != null) {
            return SkillEnabledStatusCounts(
                total = statusCountsDto.all.coerceAtLeast(0),
                enabled = statusCountsDto.open.coerceAtLeast(0),
                disabled = statusCountsDto.close.coerceAtLeast(0)
            )
        }
        // The fallback counts only items already loaded into the current page, not the full server
        // total. For example, 5 loaded items with 3 enabled give total 5, enabled 3, disabled 2.
        val pageItems = currentPage.items
        val open = pageItems.count { it.enabled }
        return SkillEnabledStatusCounts(
            total = pageItems.size,
            enabled = open,
            disabled = pageItems.size - open
        )
    }
}
