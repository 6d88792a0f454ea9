package com.alnedex.assistant.ui.search

/** 助手搜索界面状态：Content / Empty / Hint */
sealed class AssistantSearchUiState {

    /** 搜索结果列表 */
    data class Content(
        val rows: List<AssistantSearchRow>,
        val canLoadMore: Boolean,
        /** 是否将列表滚动到顶部：首页搜索结果为 true；上拉翻页追加数据为 false，保留当前浏览位置 */
        val resetScroll: Boolean = true
    ) : AssistantSearchUiState()

    /** 关键词无命中 */
    data class Empty(
        val keyword: String,
        val time: String? = null
    ) : AssistantSearchUiState()

    /** 无关键词时的搜索提示 */
    data object Hint : AssistantSearchUiState()
}
