/*
 * Time-range choices for the search filter, with CUSTOM for picked dates.
 */
package com.alnedex.assistant.ui.search

/** 筛选时间条件预设 */
enum class AssistantSearchTimePreset {
    DEFAULT,
    WEEK,
    MONTH,
    THREE_MONTH,
    HALF_YEAR,
    YEAR,
    CUSTOM
}
