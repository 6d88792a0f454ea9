/*
 * Stores the final import progress and clears both importing and loading, so the loading flag
 * raised by CheckImportStartUpdate also ends here.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListUiState

internal class ImportProgressFinishedUpdate(
    private val progress: ZhijiImportProgress,
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            isImporting = false,
            importProgress = progress,
            isLoading = false,
        )
    }
}
