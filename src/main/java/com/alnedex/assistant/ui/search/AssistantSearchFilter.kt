/*
 * Holds the history-search filter: a time preset or a custom millisecond range, plus an optional
 * file type id. Derived properties turn these fields into a start/end millisecond pair and the
 * file-type values sent to the API. The date-formatting helpers render that pair as day-boundary
 * strings. Every derived value is recomputed on each read from the current clock.
 */
package com.alnedex.assistant.ui.search

import com.ocrm.im.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 历史记录搜索筛选条件。
 */
data class AssistantSearchFilter(
    val timePreset: AssistantSearchTimePreset = AssistantSearchTimePreset.DEFAULT,
    val customStartMs: Long = 0L,
    val customEndMs: Long = 0L,
    val fileTypeId: String? = null
) {
    /**
     * Looks up the id in fileTypeOptions and returns null when no id is set, the id matches no
     * option, or the option's list is empty. For example, "ppt" gives ["ppt", "pptx"].
     */
    val fileTypeApiValues: List<String>?
        get() {
            val id = fileTypeId ?: return null
            return fileTypeOptions.firstOrNull { it.id == id }?.apiValues?.takeIf { it.isNotEmpty() }
        }

    /**
     * Each read returns a new pair, so preset ranges move with the current time.
     */
    val timeRange: Pair<Long, Long>
        get() {
            // The custom range is used only when start is positive and end is not before start,
            // and it is returned as given, not snapped to day boundaries. An unusable custom range
            // falls through to the preset branch.
            if (timePreset == AssistantSearchTimePreset.CUSTOM &&
                customStartMs > 0 &&
                customEndMs >= customStartMs
            ) {
                return customStartMs to customEndMs
            }
            // Both calendars start at now: the start is shifted back and moved to 00:00:00.000,
            // and the end is moved to 23:59:59.999 today. For example, WEEK read at 10:00 on the
            // 15th gives the 8th at 00:00 through the 15th at 23:59:59.999.
            val endCalendar = Calendar.getInstance()
            val startCalendar = Calendar.getInstance()
            when (timePreset) {
                AssistantSearchTimePreset.WEEK -> startCalendar.add(Calendar.DAY_OF_YEAR, -7)
                AssistantSearchTimePreset.MONTH -> startCalendar.add(Calendar.MONTH, -1)
                AssistantSearchTimePreset.THREE_MONTH -> startCalendar.add(Calendar.MONTH, -3)
                AssistantSearchTimePreset.HALF_YEAR -> startCalendar.add(Calendar.MONTH, -6)
                AssistantSearchTimePreset.YEAR -> startCalendar.add(Calendar.YEAR, -1)
                // 默认筛选：从今天往前推 6 个月
                AssistantSearchTimePreset.DEFAULT -> startCalendar.add(Calendar.MONTH, -6)
                // CUSTOM reaches here only when its custom range was rejected, and then it covers
                // one year.
                AssistantSearchTimePreset.CUSTOM -> startCalendar.add(Calendar.YEAR, -1)
            }
            applyStartOfDay(startCalendar)
            applyEndOfDay(endCalendar)
            return startCalendar.timeInMillis to endCalendar.timeInMillis
        }

    /** 时间预设不是默认值时为 true */
    val isPresetSelected: Boolean
        get() = timePreset != AssistantSearchTimePreset.DEFAULT

    /** 是否为默认筛选（时间=默认且未选文件类型） */
    val isDefaultFilter: Boolean
        get() = timePreset == AssistantSearchTimePreset.DEFAULT && fileTypeId.isNullOrEmpty()

    /**
     * True for any non-empty id, even one that matches no entry in fileTypeOptions.
     */
    val hasFileTypeId: Boolean
        get() = !fileTypeId.isNullOrEmpty()

    /** 由各筛选字段拼接成的键 */
    fun toKey(): String =
        "${timePreset}_${customStartMs}_${customEndMs}_${fileTypeId ?: ""}"

    /**
     * The time of day is replaced by a fixed suffix, so only the date part of the range survives,
     * and a custom end is widened to the end of its day.
     */
    fun formatEndDate(): String = formatWithBoundary(timeRange.second, true)
    fun formatStartDate(): String = formatWithBoundary(timeRange.first, false)

    companion object {

        /** 默认起始时间 */
        const val DEFAULT_AFTER_TIME = "2025-01-01 00:00:00"

        // Uses the default locale and time zone, and builds a new formatter on every call.
        fun getNowDateTime(): String {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
        }

        fun getDefaultDateTime(): String = DEFAULT_AFTER_TIME
        // fileTypeApiValues searches this list by id.
        val fileTypeOptions = listOf(
            AssistantSearchFileTypeOption(
                id = "ppt",
                labelRes = R.string.ai_assistant_history_search_file_type_ppt,
                apiValues = listOf("ppt", "pptx")
            ),
            AssistantSearchFileTypeOption(
                id = "md",
                labelRes = R.string.ai_assistant_history_search_file_type_md,
                apiValues = listOf("md")
            ),
            AssistantSearchFileTypeOption(
                id = "xlsx",
                labelRes = R.string.ai_assistant_history_search_file_type_xlsx,
                apiValues = listOf("xlsx")
            ),
            AssistantSearchFileTypeOption(
                id = "html",
                labelRes = R.string.ai_assistant_history_search_file_type_html,
                apiValues = listOf("html")
            ),
            AssistantSearchFileTypeOption(
                id = "pdf",
                labelRes = R.string.ai_assistant_history_search_file_type_pdf,
                apiValues = listOf("pdf")
            ),
            AssistantSearchFileTypeOption(
                id = "other",
                labelRes = R.string.search_filter_file_type_text5,
                apiValues = listOf("other")
            )
        )

        fun formatDate(timeMs: Long): String {
            return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(timeMs))
        }

        private fun formatWithBoundary(timeMs: Long, isEnd: Boolean): String {
            val dateStr = formatDate(timeMs)
            val suffix = if (isEnd) "23:59:59" else "00:00:00"
            return "$dateStr $suffix"
        }

        // Leaves the date unchanged and zeroes every field below the day.
        private fun applyStartOfDay(calendar: Calendar) {
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
        }

        // Sets the last millisecond of the same day.
        private fun applyEndOfDay(calendar: Calendar) {
            calendar.set(Calendar.HOUR_OF_DAY, 23)
            calendar.set(Calendar.MINUTE, 59)
            calendar.set(Calendar.SECOND, 59)
            calendar.set(Calendar.MILLISECOND, 999)
        }
    }
}
