/*
 * Stores the latest progress with importing set and loading cleared, so the loading flag raised by
 * CheckImportStartUpdate ends once progress arrives.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListUiState

internal class ImportProgressRunningUpdate(
    private val progress: ZhijiImportProgress,
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isImporting = true,
            importProgress = progress,
            isLoading = false,
        )
    }
}
