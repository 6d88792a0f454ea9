/*
 * Sets only the refreshing flag on a copied list UI state, the same change
 * RefreshCurrentFilterState makes.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object SearchSubmitted : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState {
        return state.copy(
            isRefreshing = true
        )
    }
}
