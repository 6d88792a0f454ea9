/*
 * Stores the given global smart-reply setting on a copied list UI state.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal class SmartReplyConfigState(
    private val enabled: Boolean
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState =
        state.copy(smartReplyGlobalEnabled = enabled)
}
