/*
 * Loads one page of materials and, on the first page, may start a folder load with async in the
 * given scope. The list result is applied through the view model, or its error is posted as a
 * message. The folder job is awaited last, so the function returns only after both finish.
 */
package com.galvonex.zhiji.viewmodel

import com.galvonex.zhiji.model.ZhijiFilterType
import com.galvonex.zhiji.model.ZhijiListResponse
import com.galvonex.zhiji.model.ZhijiRepositoryResult
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun loadPageBody(
    scope: CoroutineScope,
    viewModel: ZhijiListViewModel,
    pageNum: Int,
    filterType: ZhijiFilterType,
    parentId: Long?,
    query: String?,
    scrollToTopAfterApply: Ref.BooleanRef
) {
    val folderDeferred = if (
        pageNum == 1 && viewModel.shouldLoadFolder(filterType, parentId)
    ) {
        scope.async {
            loadFolder(viewModel, query)
        }
    } else {
        // Page 1 without a folder load clears folders and breadcrumb; later pages keep them.
        if (pageNum == 1) {
            viewModel.updateState { it.copy(folders = emptyList(), breadcrumb = emptyList()) }
        }
        null
    }

    when (
        val result = viewModel.repository.getMaterialList(
            pageNum = pageNum,
            pageSize = 10,
            autoReplyStatus = filterType.autoReplyParam(),
            keyword = query,
            parentId = parentId
        )
    ) {
        is ZhijiRepositoryResult.Success -> {
            viewModel.applyListResponse(
                filterType = filterType,
                response = result.data ?: ZhijiListResponse(),
                refresh = pageNum == 1
            )
            // The pending scroll is consumed only on page 1; only success tells the caller,
            // through the Ref, to scroll after applying.
            if (pageNum == 1 && viewModel.isScrollPending) {
                viewModel.isScrollPending = false
                scrollToTopAfterApply.element = true
            }
        }

        is ZhijiRepositoryResult.Error -> {
            viewModel.messageLiveData.value = result.message
            if (pageNum == 1 && viewModel.isScrollPending) {
                viewModel.isScrollPending = false
            }
        }
    }

    folderDeferred?.await()
}
