/*
 * Builds the next list state from one page response, as a pure function of the previous state. The
 * filter type picks which page slot is read and rewritten: ALL uses allPage and any other filter
 * uses smartReplyPage, while the other slot is left as it was. hasMore and total always come from
 * the response, and hasLoaded is set to true.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiFilterType
import com.galvonex.zhiji.model.ZhijiListResponse
import com.galvonex.zhiji.model.ZhijiListUiState
import com.galvonex.zhiji.model.ZhijiPageState

internal class ApplyPageResponseUpdate(
    private val filterType: ZhijiFilterType,
    private val replace: Boolean,
    private val response: ZhijiListResponse,
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        val currentPage = if (filterType == ZhijiFilterType.ALL) {
            uiState.allPage
        } else {
            uiState.smartReplyPage
        }
        // Replace starts over from the response records; otherwise the records are appended after
        // the items already loaded, with no deduplication.
        val nextItems = if (replace) {
            response.records
        } else {
            currentPage.items + response.records
        }
        // A non-positive page number from the server is treated as missing
        val nextPageNum = response.pageNum.takeIf { it > 0 } ?: if (replace) {
            1
        } else {
            // When appending and the response has no usable page number, such as pageNum 0 after
            // page 3, the page number stays at 3.
            currentPage.pageNum
        }
        val pageState = ZhijiPageState(
            items = nextItems,
            pageNum = nextPageNum,
            hasMore = response.hasMore,
            hasLoaded = true,
            total = response.total,
        )
        // A replace also leaves edit mode and empties the selection; appending keeps both as they
        // were.
        return if (filterType == ZhijiFilterType.ALL) {
            uiState.copy(
                allPage = pageState,
                isEditMode = if (replace) false else uiState.isEditMode,
                selectedIds = if (replace) emptySet() else uiState.selectedIds,
            )
        } else {
            uiState.copy(
                smartReplyPage = pageState,
                isEditMode = if (replace) false else uiState.isEditMode,
                selectedIds = if (replace) emptySet() else uiState.selectedIds,
            )
        }
    }
}
