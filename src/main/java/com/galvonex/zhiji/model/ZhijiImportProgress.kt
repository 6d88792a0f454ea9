/*
 * Import progress as counts, with an optional preformatted text.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiImportProgress(
    val completedCount: Int = 0,
    val totalCount: Int = 0,
    val progress: String = ""
) : Serializable {
    /**
     * Blank text falls back to the counts: 3 of 10 shows "3/10".
     */
    val displayProgress: String
        get() = progress.ifBlank { "$completedCount/$totalCount" }

    /**
     * A zero total counts as neither completed nor importing.
     */
    val isCompleted: Boolean
        get() = totalCount > 0 && completedCount >= totalCount

    val isImporting: Boolean
        get() = totalCount > 0 && completedCount < totalCount
}
