/*
 * Clears importing and loading but, unlike ImportProgressFinishedUpdate, keeps the stored import
 * progress unchanged.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object ImportResetUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isImporting = false,
            isLoading = false,
        )
    }
}
