/*
 * Holds the state of the reply picker: paged materials with loading flags, a submitting flag, the
 * search text, and the selection count with a revision counter.
 */
package com.galvonex.voiceassistant.viewmodel

import com.galvonex.zhiji.model.ZhijiMaterial

data class ReplyPickerUiState(
    val items: List<ZhijiMaterial> = emptyList(),
    val pageNum: Int = 1,
    val hasMore: Boolean = true,
    val hasLoaded: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val isSubmitting: Boolean = false,
    val searchQuery: String = "",
    val selectedCount: Int = 0,
    val selectedRevision: Int = 0,
)
