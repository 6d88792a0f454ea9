/*
 * Sets the importing flag and the given progress on a copied list UI state, the same change
 * ImportPollingProgress makes.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListUiState

internal class ImportPollingRunning(
    private val progress: ZhijiImportProgress
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState = state.copy(
        importProgress = progress,
        isImporting = true
    )
}
