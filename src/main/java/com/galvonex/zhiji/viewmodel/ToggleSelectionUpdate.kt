/*
 * Replaces the selection of a list UI state with the set given at construction, leaving every
 * other field as it was.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal class ToggleSelectionUpdate(
    private val selectedIds: Set<String>
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(current: ZhijiListUiState): ZhijiListUiState {
        return current.copy(selectedIds = selectedIds)
    }
}
