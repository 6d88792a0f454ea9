/*
 * Builds the search screen's user-facing strings by loading string resources and substituting
 * literal placeholders with String.replace rather than format arguments.
 */
package com.alnedex.assistant.ui.search

import android.content.Context

import com.ocrm.im.R
import com.galvonex.core.YzjFoundationEnv

// AI 助手搜索页文案：从应用资源读取，并替换其中的占位符。
// 覆盖页内提示（Tab 占位、结果计数、无结果提示）。
object AssistantSearchLang {

    /**
     * Every lookup goes through the application object from YzjFoundationEnv, so callers pass no
     * Context.
     */
    private fun appContext(): Context = YzjFoundationEnv.getApplication()

    /**
     * 空结果提示：
     * - 无关键词 → `search_main_no_related_results`
     * - 仅关键词 → `ai_assistant_session_search_empty_keyword`
     * - 关键词+时间 → `ai_assistant_session_search_empty_keyword_time`
     */
    fun buildEmptyResultText(keyword: String, timeSuffix: String?): String = when {
        // A blank keyword takes priority even when a time suffix is given; the keyword-only
        // template uses {0}, while the keyword-plus-time template uses {keyword} and {time}.
        keyword.isBlank() -> appContext().getString(R.string.search_main_no_related_results)
        timeSuffix.isNullOrBlank() -> appContext()
            .getString(R.string.ai_assistant_session_search_empty_keyword)
            .replace("{0}", keyword)
        else -> appContext().getString(R.string.ai_assistant_session_search_empty_keyword_time)
            .replace("{keyword}", keyword)
            .replace("{time}", timeSuffix)
    }

    /**
     * Each count formatter inserts the number's plain toString(), so 1200 becomes "1200", with no
     * grouping or plural form.
     */
    fun formatFileCountText(count: Int): String =
        appContext().getString(R.string.ai_assistant_history_search_file_count_format)
            .replace("{count}", count.toString())

    fun formatTaskCountText(count: Int): String =
        appContext().getString(R.string.ai_assistant_history_search_task_count_format)
            .replace("{count}", count.toString())

    fun formatRelatedMessageCount(count: Int): String =
        appContext().getString(R.string.ai_assistant_history_search_related_messages_format)
            .replace("{count}", count.toString())

    /** Tab 占位提示。 */
    fun placeholderText(tab: AssistantSearchTab): String {
        // This is a when expression with no else, so it must cover every tab; FILE maps to the
        // product placeholder string.
        val resId = when (tab) {
            AssistantSearchTab.ALL -> R.string.ai_assistant_history_search_placeholder
            AssistantSearchTab.TASK -> R.string.ai_assistant_history_search_task_placeholder
            AssistantSearchTab.FILE -> R.string.ai_assistant_history_search_product_placeholder
        }
        return appContext().getString(resId)
    }
}
