/*
 * Clears the loading, loading-more and refreshing flags on a copied list UI state.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object LoadPageReset : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState = state.copy(
        isLoading = false,
        isLoadingMore = false,
        isRefreshing = false
    )
}
