/*
 * Holds one learning material record and derives from its deleted flag, status string and
 * auto-reply flag what the list may show and allow.
 */
package com.galvonex.zhiji.model

import java.io.Serializable

data class ZhijiMaterial(
    val id: String = "",
    // 表示该资料是否已删除。
    val deleted: Boolean = false,
    val title: String = "",
    val text: String = "",
    val shimoDocUrl: String = "",
    val createTime: String = "",
    val enableAutoReply: Boolean = false,
    val status: String = "",
    val cause: String = ""
) : Serializable {

    /**
     * Checks run in a fixed order, so deleted wins over any status; for example, deleted with
     * status LEARNING shows DELETED, and any status other than LEARNING or FAILED, including
     * empty, counts as succeeded.
     */
    val displayState: ZhijiDisplayState
        get() {
            if (deleted) return ZhijiDisplayState.DELETED
            if (status == STATUS_LEARNING) return ZhijiDisplayState.LEARNING
            if (status == STATUS_FAILED) return ZhijiDisplayState.FAILED

            return if (enableAutoReply) {
                ZhijiDisplayState.SUCCEEDED_SMART_REPLY
            } else {
                ZhijiDisplayState.SUCCEEDED
            }
        }

    fun getDisplayDate(): String {
        // Keeps only the first ten characters; a shorter or empty createTime is returned
        // unchanged.
        return if (createTime.length >= 10) {
            createTime.substring(0, 10)
        } else {
            createTime
        }
    }

    /**
     * A blank or empty URL means there is nothing to open.
     */
    val canOpenDocument: Boolean
        get() = shimoDocUrl.isNotBlank()

    /**
     * Needs status exactly SUCCEEDED, so an empty or unknown status cannot toggle even though
     * displayState shows it as succeeded.
     */
    val canToggleAutoReply: Boolean
        get() = !deleted && status == STATUS_SUCCEEDED

    val canShowContextMenu: Boolean
        get() = !deleted

    companion object {
        /**
         * Status strings are matched exactly and case-sensitively against these constants.
         */
        const val STATUS_SUCCEEDED = "SUCCEEDED"
        const val STATUS_LEARNING = "LEARNING"
        const val STATUS_FAILED = "FAILED"
    }
}
