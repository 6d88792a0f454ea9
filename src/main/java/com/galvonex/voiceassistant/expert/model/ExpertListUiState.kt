/*
 * Holds the expert list screen state: the active filter, a separate paged state per filter, the
 * items currently shown, and flags for each load phase.
 */
package com.galvonex.voiceassistant.expert.model

import com.galvonex.common.list.PagedListState
import com.galvonex.request.IProguardKeeper

data class ExpertListUiState(
    val filterType: ExpertFilterType = ExpertFilterType.OFFICIAL,
    val keyword: String = "",
    val officialPage: PagedListState<ExpertItem> = PagedListState(),
    val personalPage: PagedListState<ExpertItem> = PagedListState(),
    val displayItems: List<ExpertItem> = emptyList(),
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false
) : IProguardKeeper {
    /**
     * Picks the page that matches filterType, so switching filters keeps each list's paging
     * separate.
     */
    val currentPage: PagedListState<ExpertItem>
        get() = when (filterType) {
            ExpertFilterType.OFFICIAL -> officialPage
            ExpertFilterType.PERSONAL -> personalPage
        }

    /**
     * The empty state shows only after the active page has loaded and no load or refresh is
     * running; isLoadingMore does not hide it.
     */
    val showEmptyState: Boolean
        get() = !isLoading && !isRefreshing && displayItems.isEmpty() && currentPage.hasLoaded
}
