/*
 * Clears the importing flag of a list UI state and keeps every other field.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object ImportPollingDone : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState = state.copy(isImporting = false)
}
