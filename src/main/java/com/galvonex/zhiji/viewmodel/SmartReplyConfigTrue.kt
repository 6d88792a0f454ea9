/*
 * Enables global smart reply on a copied list UI state, like SmartReplyConfigState(true).
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object SmartReplyConfigTrue : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState = state.copy(smartReplyGlobalEnabled = true)
}
