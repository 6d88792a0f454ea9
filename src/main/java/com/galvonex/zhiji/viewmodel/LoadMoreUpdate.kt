/*
 * Raises isLoadingMore, a flag separate from isLoading, so first-page and next-page loads are
 * tracked apart.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object LoadMoreUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isLoadingMore = true,
        )
    }
}
