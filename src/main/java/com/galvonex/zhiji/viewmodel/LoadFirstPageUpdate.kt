/*
 * Raises only isLoading; pages that are already loaded stay in place until a response replaces
 * them.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object LoadFirstPageUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isLoading = true,
        )
    }
}
