/*
 * Holds an immutable snapshot of the material list screen: the filter, the search query, two paged
 * lists, folder context, loading flags, the edit selection and import progress. The getters pick
 * the page that matches the filter and work out from it which sections, headers and empty states
 * to show.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiListUiState(
    val filterType: ZhijiFilterType = ZhijiFilterType.ALL,
    val searchQuery: String = "",
    val allPage: ZhijiPageState = ZhijiPageState(),
    val smartReplyPage: ZhijiPageState = ZhijiPageState(),
    val folders: List<ZhijiFolder> = emptyList(),
    val folderTotal: Int = 0,
    val parentFolderId: Long? = null,
    val parentFolderTitle: String = "",
    /** null 表示未知状态，不视为“已关闭”。 */
    val smartReplyGlobalEnabled: Boolean? = null,
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isEditMode: Boolean = false,
    val selectedIds: Set<String> = emptySet(),
    val isImporting: Boolean = false,
    val importProgress: ZhijiImportProgress? = null,
) : Serializable {
    /**
     * Only ALL maps to allPage; any other filter type reads smartReplyPage.
     */
    val currentPage: ZhijiPageState
        get() = if (filterType == ZhijiFilterType.ALL) allPage else smartReplyPage

    val currentItems: List<ZhijiMaterial>
        get() = currentPage.items

    val inFolder: Boolean
        get() = parentFolderId != null

    /**
     * Ids that are not in the current page stay in selectedIds but are left out here.
     */
    val selectedMaterials: List<ZhijiMaterial>
        get() = currentItems.filter { selectedIds.contains(it.id) }

    val showDocumentSectionHeader: Boolean
        get() = when {
            // Inside a folder the folder section is never shown, so only the items decide.
            inFolder -> currentItems.isNotEmpty()
            else -> showFolderSection && currentItems.isNotEmpty()
        }

    /**
     * Needs hasLoaded, so a fresh state shows no empty state before the first load finishes.
     */
    val showEmptyState: Boolean
        get() = !isImporting &&
            currentPage.hasLoaded &&
            currentItems.isEmpty() &&
            folders.isEmpty() &&
            !isLoading

    /**
     * Compares with false so that a null, unknown toggle never shows the disabled message.
     */
    val showSmartReplyDisabledEmpty: Boolean
        get() = filterType == ZhijiFilterType.SMART_REPLY &&
            showEmptyState &&
            smartReplyGlobalEnabled == false

    /**
     * The disabled-empty state takes priority over the search-empty state.
     */
    val showSearchEmpty: Boolean
        get() = searchQuery.isNotBlank() && showEmptyState && !showSmartReplyDisabledEmpty

    val showFolderSection: Boolean
        get() = !inFolder && filterType == ZhijiFilterType.ALL && folders.isNotEmpty()

    val suppressFilterSecondRow: Boolean
        get() = showSmartReplyDisabledEmpty

    val showFilter: Boolean
        get() = when {
            // A loaded page with no items and no folders hides the filter, even inside a folder,
            // unless a search query is present.
            currentPage.hasLoaded && currentItems.isEmpty() && folders.isEmpty() && searchQuery.isBlank() -> false
            else -> {
                // Covers pages not yet loaded or with content; true when any one of these holds.
                inFolder ||
                    allPage.total > 0 ||
                    folders.isNotEmpty() ||
                    filterType == ZhijiFilterType.SMART_REPLY ||
                    searchQuery.isNotBlank() ||
                    isRefreshing
            }
        }

    val showManage: Boolean
        get() = currentItems.isNotEmpty()
}
