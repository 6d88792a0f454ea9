/*
 * Empties the folder list and sets folderTotal to 0 so the two agree; pages and flags are
 * untouched.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object LoadPageFoldersEmptyUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            folders = emptyList(),
            folderTotal = 0,
        )
    }
}
