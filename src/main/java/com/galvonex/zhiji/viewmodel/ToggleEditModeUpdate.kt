/*
 * Flips edit mode on a list UI state, keeping the current selection when entering edit mode and
 * clearing it when leaving.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object ToggleEditModeUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(current: ZhijiListUiState): ZhijiListUiState {
        val nextEditMode = !current.isEditMode
        return current.copy(
            isEditMode = nextEditMode,
            selectedIds = if (nextEditMode) current.selectedIds else emptySet()
        )
    }
}
