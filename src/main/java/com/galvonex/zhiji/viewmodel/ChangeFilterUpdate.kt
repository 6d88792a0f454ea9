package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiFilterType
import com.galvonex.zhiji.model.ZhijiListUiState

internal class ChangeFilterUpdate(
    private val filterType: ZhijiFilterType,
) : (ZhijiListUiState) -> ZhijiListUiState {
    /**
     * Switching filter drops edit mode and selection, but keeps both filters' page data.
     */
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            filterType = filterType,
            isEditMode = false,
            selectedIds = emptySet(),
        )
    }
}
