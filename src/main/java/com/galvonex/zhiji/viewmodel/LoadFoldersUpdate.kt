/*
 * Replaces the earlier folders with the response records rather than appending them; folderTotal
 * comes from the response total, not from the list size.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiFolderListResponse
import com.galvonex.zhiji.model.ZhijiListUiState

internal class LoadFoldersUpdate(
    private val response: ZhijiFolderListResponse,
) : (ZhijiListUiState) -> ZhijiListUiState {
    override fun invoke(uiState: ZhijiListUiState): ZhijiListUiState {
        return uiState.copy(
            folders = response.records,
            folderTotal = response.total,
        )
    }
}
