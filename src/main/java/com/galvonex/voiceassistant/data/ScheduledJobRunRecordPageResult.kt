/*
 * Holds one page of parsed run records along with the paging counters.
 */
package com.galvonex.voiceassistant.data

data class ScheduledJobRunRecordPageResult(
    val items: List<ScheduledJobRunRecordItem>,
    val total: Int,
    val page: Int,
    val pageSize: Int
)
