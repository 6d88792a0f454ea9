/*
 * Marks an import as running and stores the given progress in a copy of the list UI state.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListUiState

internal class ImportPollingProgress(
    private val progress: ZhijiImportProgress
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState = state.copy(
        importProgress = progress,
        isImporting = true
    )
}
