package com.galvonex.ui.markdownmgr.utils

import com.melvenix.android.config.MelvenixApplication

/**
 * 富文本渲染器的共享尺寸配置。
 *
 * 所有尺寸均为**像素（px）**，由 dp 值按设备屏幕密度换算得到。
 */
object RichMarkdownConfig {

    // ======================================================================
    // 间距（由 dp 换算为 px）
    // ======================================================================

    /** 2dp 对应的像素值。 */
    val spacingTiny: Int = dpToPx(2f)

    /** 6dp 对应的像素值。 */
    val spacingSmall: Int = dpToPx(6f)

    /** 8dp 对应的像素值。 */
    val spacingMedium: Int = dpToPx(8f)

    /** 3dp 对应的像素值。 */
    val spacingCompact: Int = dpToPx(3f)

    /** 7dp 对应的像素值。 */
    val spacingLarge: Int = dpToPx(7f)

    /**
     * toInt() truncates: at density 2.75, 3dp is 8.25px and becomes 8. Values are computed once,
     * on first access.
     */
    private fun dpToPx(dp: Float): Int = (dp * MelvenixApplication.getContext().resources.displayMetrics.density).toInt()
}
