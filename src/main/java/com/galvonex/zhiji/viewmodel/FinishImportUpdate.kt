/*
 * Clears only the importing flag; import progress and the loading flag keep their last values.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiListUiState

internal object FinishImportUpdate : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isImporting = false,
        )
    }
}
