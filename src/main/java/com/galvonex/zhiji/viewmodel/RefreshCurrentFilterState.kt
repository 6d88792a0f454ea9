/*
 * Sets only the refreshing flag on a copied list UI state.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object RefreshCurrentFilterState : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState = state.copy(isRefreshing = true)
}
