package com.galvonex.common.list

/**
 * One paged list as a screen shows it: the items loaded so far, the last page loaded, whether
 * the server has more, and whether any page has come yet.
 */
data class PagedListState<T>(
    val items: List<T> = emptyList(),
    val pageNum: Int = 0,
    val hasMore: Boolean = false,
    val hasLoaded: Boolean = false,
    val total: Int = 0,
    val pageSize: Int = DEFAULT_PAGE_SIZE,
) {
    companion object {
        const val DEFAULT_PAGE_SIZE = 20
    }
}
