package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal class ChangeSearchQueryUpdate(
    private val query: String,
) : (ZhijiListUiState) -> ZhijiListUiState {
    /**
     * Stores the query; loaded pages are left untouched.
     */
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            searchQuery = query,
        )
    }
}
