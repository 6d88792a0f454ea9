package com.galvonex.voiceassistant.data

/**
 * 简单分页包装。
 */
data class RecommendEffectivePage(
    val records: List<RecommendEffectiveItem> = emptyList(),
    val total: Long = 0,
    val pageNum: Int = 1,
    val pageSize: Int = 10,
    val pages: Int = 0
)
