package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object CheckImportStartUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    /**
     * Clears the searching flag and sets loading; nothing else changes.
     */
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isSearching = false,
            isLoading = true,
        )
    }
}
