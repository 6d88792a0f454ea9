/*
 * Turns search screen actions into property maps and sends each as an "assistant_search" event
 * through SensorsManager.track2. Each method builds its own map and passes it to send; onTabPaging
 * sends nothing for the ALL tab. Tabs and sections are reduced to one of the category constants
 * before reporting.
 */
package com.alnedex.assistant.ui.search

import com.alnedex.im.tcAgent.manager.SensorsManager

/** 助手全局搜索埋点 */
object AssistantSearchTracker {

    private const val CATEGORY_CHAT = "聊天记录"
    private const val CATEGORY_FILE = "成果文件"
    private const val CATEGORY_ALL = "全部"
    private const val ENTRY = "全局搜索"

    /** 筛选标签点击：filter_click */
    fun onFilterClick(filterName: String) {
        send(mapOf("filter_click" to filterName))
    }

    /** 板块分页：search_paging 为「聊天记录」/「成果文件」 */
    fun onSectionPaging(section: AssistantSearchSection) {
        // Any section other than FILE is reported as the chat category.
        send(mapOf("search_paging" to if (section == AssistantSearchSection.FILE) CATEGORY_FILE else CATEGORY_CHAT))
    }

    /** tab 分页：「聊天记录」/「成果文件」，「全部」tab 不上报 */
    fun onTabPaging(tab: AssistantSearchTab) {
        val name = when (tab) {
            AssistantSearchTab.TASK -> CATEGORY_CHAT
            AssistantSearchTab.FILE -> CATEGORY_FILE
            // Returning from inside the when skips send, so paging in the ALL tab produces no
            // event.
            AssistantSearchTab.ALL -> return
        }
        send(mapOf("search_paging" to name))
    }

    /** 搜索结果点击；全部tab下first_location为「全部」，其余为「聊天记录」或「成果文件」 */
    fun onResultClick(
        keyword: String,
        tab: AssistantSearchTab,
        resultName: String,
        order: Int,
        categoryOrder: Int
    ) {
        // ALL and TASK both map to the chat category; for ALL only first_location changes to
        // CATEGORY_ALL, while second_location and category stay CATEGORY_CHAT.
        val category = if (tab == AssistantSearchTab.FILE) CATEGORY_FILE else CATEGORY_CHAT
        send(
            mapOf(
                "search_entry" to ENTRY,
                "search_term" to keyword,
                "search_result_click" to resultName,
                "search_result_first_location" to if (tab == AssistantSearchTab.ALL) CATEGORY_ALL else category,
                "search_result_second_location" to category,
                "search_result_order" to order,
                "search_result_category" to category,
                "search_result_category_order" to categoryOrder
            )
        )
    }

    /** 搜索结果上报：fail_reason 非空白时才上报 */
    fun onSearchResult(keyword: String, isSuccess: Boolean, failReason: String? = null) {
        // Mutable so that fail_reason can be added after the fixed properties.
        val props = mutableMapOf<String, Any>(
            "search_entry" to ENTRY,
            "search_term" to keyword,
            "is_success" to isSuccess
        )
        // A null, empty or whitespace-only reason leaves the key out entirely.
        if (!failReason.isNullOrBlank()) props["fail_reason"] = failReason
        send(props)
    }

    private fun send(props: Map<String, Any>) {
        SensorsManager.track2("assistant_search", props)
    }
}
