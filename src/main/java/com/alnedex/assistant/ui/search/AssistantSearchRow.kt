/*
 * Defines the row kinds of the search list, each carrying a string key built from its fields.
 */
package com.alnedex.assistant.ui.search

import com.alnedex.assistant.model.AssistantSearchHit

sealed class AssistantSearchRow(val key: String) {
    data class SectionHeader(
        val title: String,
        val showMore: Boolean,
        val section: AssistantSearchSection?,
    ) : AssistantSearchRow("hdr_${section ?: title}")

    /**
     * Every CountHint shares the same key, "count".
     */
    data class CountHint(val text: String) : AssistantSearchRow("count")

    data class TaskItem(
        val hit: AssistantSearchHit,
        val showRelatedLink: Boolean,
        val relatedCount: Int,
    ) : AssistantSearchRow(
        "task_${hit.taskId}_${hit.lastMsg?.msgId ?: ""}_${hit.hitMsgCount}"
    )

    data class InTaskItem(
        val hit: AssistantSearchHit,
    ) : AssistantSearchRow("in_task_${hit.taskId}_${hit.lastMsg?.msgId ?: ""}")

    data class FileItem(
        val hit: AssistantSearchHit,
    ) : AssistantSearchRow("file_${hit.lastMsg?.fileId ?: ""}_${hit.lastMsg?.msgId ?: ""}_${hit.taskId}")
}
