/*
 * Converts dp to pixels using a density cached from the first context, and formats millisecond
 * times by pattern in the default locale.
 */
package com.galvonex.im.chat.adapter.viewholder.bpm

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * BPM 卡片工具
 */
object BpmCardUtils {

    /** 屏幕密度 */
    @Volatile
    private var density: Float = 0f

    /**
     * dp 转 px
     */
    fun dpToPx(context: Context?, dp: Float): Int {
        // With no context, dp is truncated unscaled: 2.7f gives 2.
        context ?: return dp.toInt()
        if (density == 0f) {
            density = context.resources.displayMetrics.density
        }
        // At density 2.0, 10.5dp rounds 21.0 to 21.
        return Math.round(dp * density)
    }

    fun dpToPx(context: Context?, dp: Int): Int = dpToPx(context, dp.toFloat())

    /**
     * 格式化时间
     */
    fun formatTime(time: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault())
            .format(Date(time))
    }

}
