/*
 * Marks an import as started by setting the importing flag and storing the given placeholder
 * progress in a copied list UI state.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiImportProgress
import com.galvonex.zhiji.model.ZhijiListUiState

internal class ImportSubmittedState(
    private val placeholder: ZhijiImportProgress
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(state: ZhijiListUiState): ZhijiListUiState =
        state.copy(
            isImporting = true,
            importProgress = placeholder
        )
}
