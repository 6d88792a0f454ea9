/*
 * Holds the state of the reply-content tab: the selected tab, whether actions are enabled, the
 * loaded materials with paging flags, the total count, and refresh and load-more progress.
 */
package com.galvonex.voiceassistant.viewmodel

import com.galvonex.zhiji.model.ZhijiMaterial

data class ReplyContentUiState(
    val selectedTab: SmartReplyConfigTab = SmartReplyConfigTab.PERMISSION,
    val actionsEnabled: Boolean = true,
    val items: List<ZhijiMaterial> = emptyList(),
    val pageNum: Int = 1,
    val hasMore: Boolean = true,
    val hasLoaded: Boolean = false,
    val total: Int = 0,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
)
