package com.alnedex.im.markdown.embed

/**
 * Overlay 契约 - 定义固定大小
 */
interface MarkdownOverlay {
    /**
     * Fixed size that the overlay reserves in the rendered text.
     */
    fun getWidth(): Int
    fun getHeight(): Int
}
