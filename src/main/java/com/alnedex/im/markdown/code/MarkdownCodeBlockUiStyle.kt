/*
 * Collects the code-block UI values as read-only properties that query MarkdownConfig on every
 * access, so config changes show without caching. It also converts sp and dp to pixels with the
 * application context's display metrics.
 */
package com.alnedex.im.markdown.code

import android.util.TypedValue
import com.melvenix.android.config.MelvenixApplication
import com.alnedex.im.markdown.MarkdownConfig

/**
 * 收敛 Markdown 代码块工厂内部的零散 UI 常量。
 */
object MarkdownCodeBlockUiStyle {
    @JvmStatic
    val headerHeight: Int
        get() = MarkdownConfig.getCodeBlockHeaderHeight()

    @JvmStatic
    val fillColor: Int
        get() = MarkdownConfig.backgroundColor

    @JvmStatic
    val borderColor: Int
        get() = MarkdownConfig.separatorColor

    @JvmStatic
    val textSize: Int
        get() = MarkdownConfig.getCodeBlockTextSize()

    /**
     * backgroundColor reads the same config value as fillColor.
     */
    @JvmStatic
    val backgroundColor: Int
        get() = MarkdownConfig.backgroundColor

    @JvmStatic
    val padding: Int
        get() = MarkdownConfig.getCodeBlockPadding()

    @JvmStatic
    val cornerRadius: Int
        get() = MarkdownConfig.getCodeBlockCornerRadius()

    @JvmStatic
    fun spToPx(sp: Float): Float {
        // Unlike dpToPx, this returns an unrounded float and follows the font scale.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sp,
            MelvenixApplication.getContext().resources.displayMetrics
        )
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncation rounds to nearest for positive values. For example, 10dp at
        // density 2.75 gives 27.5 + 0.5, which becomes 28.
        val scale = MelvenixApplication.getContext().resources.displayMetrics.density
        return (dp * scale + 0.5f).toInt()
    }
}
