/*
 * Suspends while the view model's loadFolders runs with the given query.
 */
package com.galvonex.zhiji.viewmodel

internal suspend fun loadPageFolderDeferred(
    viewModel: ZhijiListViewModel,
    query: String?,
) {
    with(viewModel) {
        loadFolders(query)
    }
}
