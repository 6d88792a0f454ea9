/*
 * The factory functions produce one of two shapes. Success carries fileId and displayUrl with a
 * null errorMessage, and failure carries only errorMessage.
 */
package com.galvonex.ui.markdownmgr.upload

import kotlin.jvm.JvmStatic

/**
 * Markdown 配图上传结果。
 */
data class MarkdownImageUploadOutcome(
    val isSuccess: Boolean,
    val fileId: String?,
    val displayUrl: String?,
    val errorMessage: String?
) {
    companion object {
        @JvmStatic
        fun success(fileId: String, displayUrl: String): MarkdownImageUploadOutcome =
            MarkdownImageUploadOutcome(true, fileId, displayUrl, null)

        @JvmStatic
        fun failure(errorMessage: String): MarkdownImageUploadOutcome =
            MarkdownImageUploadOutcome(false, null, null, errorMessage)
    }
}
