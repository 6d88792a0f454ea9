/*
 * Leaves edit mode and empties the selection together, so no ids stay selected outside edit mode.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object ExitEditModeUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isEditMode = false,
            selectedIds = emptySet(),
        )
    }
}
