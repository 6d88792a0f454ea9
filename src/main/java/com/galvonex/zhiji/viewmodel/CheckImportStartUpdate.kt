/*
 * Raises the loading flag on a copy of the state, while import flags such as isImporting keep
 * their values.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object CheckImportStartUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    /**
     * Sets loading; nothing else changes.
     */
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isLoading = true,
        )
    }
}
