/*
 * Holds one page of parsed scheduled jobs along with the paging counters.
 */
package com.galvonex.voiceassistant.data

data class ScheduledJobPageResult(
    val items: List<ScheduledJobItem>,
    val total: Int,
    val page: Int,
    val pageSize: Int
)
