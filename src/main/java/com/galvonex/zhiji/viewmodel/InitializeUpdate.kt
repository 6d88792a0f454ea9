package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiFilterType
import com.galvonex.zhiji.model.ZhijiListUiState

internal class InitializeUpdate(
    private val initialFilter: ZhijiFilterType,
    private val folderId: Long?,
    private val folderTitle: String?,
) : (ZhijiListUiState) -> ZhijiListUiState {
    /**
     * A null folderId is stored as given and a null folderTitle as "", overwriting earlier values;
     * pages and flags are untouched.
     */
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            filterType = initialFilter,
            parentFolderId = folderId,
            parentFolderTitle = folderTitle.orEmpty(),
        )
    }
}
